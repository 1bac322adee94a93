/*
 * Shows search-as-you-type suggestions for the current keyword. Each setKeyword call cancels any
 * pending request and starts a new one against a suggestion endpoint, whose base URL can be
 * overridden by the "miaotao.suggest" system property. The reply is JSONP, so handleResult reads
 * the raw response from the trace object, cuts out the JSON object and keeps the first string of
 * every entry in its "result" array. The new list replaces suggestions and the adapter redraws.
 * Tapping a row either hands the keyword to SearchEntranceActivity or saves it to history and
 * opens SearchResultActivity.
 */
package com.belrarel.app.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.db.SearchHistoryStore;
import com.belrarel.app.search.data.SuggestData;
import com.jalrera.library.DataField;
import com.jalrera.library.Logger;
import com.jalrera.library.ViewId;
import com.jalrera.library.json.JsonVoid;
import com.jalrera.library.task.TaskKey;
import com.jalrera.library.task.http.HttpResponseObject;
import com.jalrera.library.task.http.HttpTask;
import com.jalrera.library.task.http.HttpTaskStarter;
import com.jalrera.library.task.http.HttpRequest;
import com.jalrera.library.task.http.HttpTraceObject;
import com.jalrera.library.util.CollectionUtils;
import com.jalrera.library.widget.PerformanceAdapter;
import com.jalrera.library.widget.ViewByIdHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * -搜索中的关键字联想结果界面
 */
public class KeywordResultFragment extends SearchResultFragment {

    @DataField
    private List<SuggestData> suggestions;

    @DataField
    private String keyword;
    @ViewId(value = R.id.recycle_view)
    private RecyclerView recyclerView;

    private SuggestAdapter suggestAdapter;

    /**
     * Key of the last request started, kept so the next keyword can cancel it.
     */
    private TaskKey pendingRequest;


    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_keyword, container, false);

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(this.getResources().getDrawable(R.drawable.line_horizontal_ddd));
        recyclerView.addItemDecoration(itemDecoration);
        suggestAdapter = new SuggestAdapter();
        recyclerView.setAdapter(suggestAdapter);
        // A null keyword means none has been set yet, so the first load takes it from the
        // "keyword" argument. If setKeyword already ran, or a keyword was kept as a @DataField, no
        // request starts here.
        if (keyword==null) {
            keyword = getArguments().getString("keyword");
            loadSuggestions();
        }
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        loadSuggestions();
    }

    private void loadSuggestions() {
        // Cancelling the earlier task means only the latest keyword's reply replaces the list.
        // Together with the 200 ms delay below, a burst of setKeyword calls leaves only the last
        // one running.
        if (pendingRequest != null) {
            getTaskClient().cancel(pendingRequest);
        }



        // The keyword is URI-encoded so spaces and non-ASCII text survive the query string.
        String url = System.getProperty("miaotao.suggest", "https://suggest.taobao.com/sug") + "?q=" + android.net.Uri.encode(keyword) + "&code=utf-8&area=c2c&" +
                "nick=%E7%8E%A9%E5%85%B7&sid=null&callback=jsonp6";
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(url);

        HttpTask task = HttpTaskStarter.startTask(getContext(), httpRequest.getUrl(), httpRequest.getParams(), new ResponseErrorHandler<JsonVoid>() {
            @Override
            public void handleResult(HttpResponseObject result, Object trace, Throwable exception) {
                try {
                    // Parsing happens here, from the raw body in the trace, because the reply is
                    // wrapped in a JSONP callback and is not plain JSON.
                    String responseString = ((HttpTraceObject) trace).getResponse();
                    Logger.log("onPostExecute = " + responseString);
                    int start = responseString.indexOf("{");
                    // Takes the text from the first '{' up to, but not including, the last
                    // character. For example, jsonp6({"result":[["abc","3"]]}) becomes
                    // {"result":[["abc","3"]]}. Each entry of "result" is an array, and only its
                    // first element, the keyword, is kept.
                    JSONArray list = new JSONObject(responseString.substring(start, responseString.length() - 1)).getJSONArray("result");

                    List<SuggestData> newSuggestions = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        SuggestData suggestion = new SuggestData();
                        suggestion.Keyword = list.getJSONArray(i).getString(0);
                        newSuggestions.add(suggestion);

                    }
                    suggestions = newSuggestions;
                    suggestAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    // Any failure while reading or parsing is only logged, and the list shown
                    // before stays as it was.
                    Logger.log(e);
                }
            }

            @Override
            public void onFailure(JsonVoid data, int httpStatus, int code, String msg, Throwable e) {
                super.onFailure(data, httpStatus, code, msg, e);
            }

            @Override
            public void onSuccess(JsonVoid data) {
            }

            @Override
            public void onMessage(JsonVoid data, String message) {
            }

        });
        // Sets a 200 ms delay on the task before it is executed.
        task.delayMillis = 200;
        pendingRequest = getTaskClient().execute(task);
    }

    private View.OnClickListener keywordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView text = (TextView) v;
            FragmentActivity activity = getActivity();
            String keyword = text.getText().toString();
            // Inside SearchEntranceActivity the host runs the search itself. Anywhere else the
            // keyword is saved to history first and a result screen is opened.
            if (activity instanceof SearchEntranceActivity) {
                ((SearchEntranceActivity) activity).search(keyword);
            } else {
                SearchHistoryStore.saveKeywords(Collections.singletonList(keyword), true, true);
                SearchResultActivity.start(getActivity(), keyword);
            }
        }
    };

    private class SuggestAdapter extends PerformanceAdapter<ViewByIdHolder> {
        @Override
        public int getItemCount() {
            // Uses CollectionUtils.size rather than suggestions.size(), since the list is null
            // before the first response.
            return CollectionUtils.size(suggestions);
        }

        @Override
        public ViewByIdHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.keyword_item, parent, false);
            return new ViewByIdHolder(view);
        }

        @Override
        public void bindItemView(ViewByIdHolder viewByIdHolder, int position, boolean isNewData, List<Object> payloads) {
            TextView view = (TextView) viewByIdHolder.itemView;
            SuggestData data = suggestions.get(position);
            // The suggestion text is passed through Html.fromHtml, so any markup it contains is
            // applied rather than shown as text.
            view.setText(Html.fromHtml(data.Keyword));
            // One shared listener reads the tapped row's text, so it needs no position.
            view.setOnClickListener(keywordClickListener);
        }
    }
}
