/*
 * Shown in search when no keyword is typed: a row of recent history keywords and a row of hot
 * searches from the Search/searchHot request. History is read from SearchHistoryStore on a
 * background task, capped at 10 items, and bound into the reused child views of historyLayout.
 * refreshHistory also counts every stored keyword to switch between the history and help buttons,
 * and it runs whenever the fragment becomes visible and after the history is cleared. Hot searches
 * arrive through onMessage and may carry a URL. onKeywordSelected then sends the user to a URL, a
 * search result screen or the host activity's own search.
 */
package com.belrarel.app.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.analytics.EventReporter;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.db.SearchHistoryStore;
import com.belrarel.app.search.data.HotHistoryData;
import com.belrarel.app.search.data.HotHistoryItemData;
import com.jalrera.library.ViewId;
import com.jalrera.library.task.SimpleResultCallback;
import com.jalrera.library.task.TaskLoader;
import com.jalrera.library.task.TaskNode;
import com.jalrera.library.task.TaskResult;
import com.jalrera.library.task.ProgressPublisher;
import com.jalrera.library.util.CollectionUtils;
import com.jalrera.library.util.ViewGroupFiller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * -搜索界面无关键字时，显示搜索历史和搜索帮助
 */
public class NoKeywordResultFragment extends SearchResultFragment {
    @ViewId(value = R.id.search_history_layout)
    private ViewGroup historyLayout;
    @ViewId(value = R.id.delete_history)
    private View deleteHistoryButton;
    @ViewId(value = R.id.next)
    private View nextButton;
    @ViewId(value = R.id.history)
    private View historyButton;
    @ViewId(value = R.id.help)
    private View helpButton;

    @ViewId(value = R.id.hot_search_layout)
    private ViewGroup hotSearchLayout;
    @ViewId(value = R.id.hot_search_label)
    TextView hotSearchLabel;

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_no_keyword, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Overwrites the stored history with an empty list and clears the shown row at once.
        // refreshHistory then hides the history button, shows help and reloads the row.
        deleteHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final List<String> emptyKeywords = new ArrayList<>();
                SearchHistoryStore.saveKeywords(emptyKeywords, false, false);
                showHistoryKeywords(emptyKeywords);
                refreshHistory();
            }
        });

        // Each press repeats the hot-search request, and whatever comes back replaces the current
        // hot row.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHotSearch();
            }
        });

        loadHistory();
        loadHotSearch();
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            // Re-reads history each time the fragment is shown again, so keywords saved while it
            // was hidden appear.
            refreshHistory();
        }
    }

    private void refreshHistory() {
        // Loads every stored keyword only to count them. With none stored, help is shown in place
        // of the history button.
        List<String> keywords = SearchHistoryStore.loadKeywords(Integer.MAX_VALUE);
        int numKeywords = CollectionUtils.size(keywords);
        historyButton.setVisibility(numKeywords == 0 ? View.GONE : View.VISIBLE);
        helpButton.setVisibility(numKeywords == 0 ?
                View.VISIBLE : View.GONE);
        loadHistory();
    }

    private void loadHistory() {
        // The store is read inside a TaskLoader run by the task client, and the result is bound in
        // the callback.
        TaskNode<Void, List<String>> node = new TaskNode<>();
        node.loader = new TaskLoader<Void, List<String>>() {
            @Override
            public TaskResult<List<String>> load(ProgressPublisher publisher, Void aVoid) {
                return new TaskResult<>(SearchHistoryStore.loadKeywords(10));
            }
        };
        node.callback = new SimpleResultCallback<List<String>>() {
            @Override
            public void onComplete(List<String> result, Object messageTag, Throwable throwable) {
                showHistoryKeywords(result);
            }
        };
        getTaskClient().execute(node);
    }

    private void showHistoryKeywords(final List<String> keywords) {
        // ViewGroupFiller is asked for one child per keyword, and each child is then cast to
        // TextView, so the root of history_keyword_item must be a TextView.
        int numKeywords = CollectionUtils.size(keywords);

        // Empty or null history fills the layout with zero children, which clears old entries, and
        // hides the delete button.
        if (CollectionUtils.isEmpty(keywords)) {
            deleteHistoryButton.setVisibility(View.GONE);
            ViewGroupFiller.fill(historyLayout, 0, R.layout.history_keyword_item);
            return;
        }

        deleteHistoryButton.setVisibility(View.VISIBLE);

        ViewGroupFiller.fill(historyLayout, numKeywords, R.layout.history_keyword_item);

        //  历史关键词监听事件
        View.OnClickListener keywordClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView text = (TextView) v;
                onKeywordSelected(text.getText().toString(),"");
            }
        };
        for (int i = 0; i < numKeywords; i++) {
            TextView itemKeyword = (TextView) historyLayout.getChildAt(i);
            itemKeyword.setText(keywords.get(i));
            itemKeyword.setOnClickListener(keywordClickListener);

        }
    }


    /**
     * Left empty: this screen's content depends only on stored history and hot searches, not on
     * the typed text.
     */
    @Override
    public void setKeyword(String keyword) {

    }

    private void onKeywordSelected(String keyword, String keyUrl) {
        //处理跳转
        FragmentActivity activity = getActivity();
        // Only a plain keyword with no URL is handed to SearchEntranceActivity. A hot item with a
        // URL is always saved to history and routed, even inside that activity.
        if (activity instanceof SearchEntranceActivity && TextUtils.isEmpty(keyUrl)) {
            ((SearchEntranceActivity) activity).search(keyword);
        } else {
            SearchHistoryStore.saveKeywords(Collections.singletonList(keyword), true, true);
            if (TextUtils.isEmpty(keyUrl)) {
                SearchResultActivity.start(getActivity(), keyword);
            } else {
                UrlRouter.open(getActivity(), keyUrl);
            }
        }


    }

    private void loadHotSearch() {

        GyqRequest httpRequest = new GyqRequest("Search", "searchHot");
        // The hot-search data is handled in onMessage; onSuccess does nothing with it.
        getTaskClient().executeRequestWithCallback(httpRequest, new ResponseErrorHandler<HotHistoryData>() {
            @Override
            public void onSuccess(HotHistoryData data) {

            }

            @Override
            public void onMessage(HotHistoryData data, String message) {
                // The list and the label both come from the same response, so the label's title
                // comes from the server.
                showHotSearch(data.List);
                hotSearchLabel.setText(data.Title);
            }
        });

    }

    private void showHotSearch(final List<HotHistoryItemData> hotHisData) {
        if (CollectionUtils.isEmpty(hotHisData)) {
            // An empty list clears all hot-search chips.
            ViewGroupFiller.fill(hotSearchLayout, 0, R.layout.history_keyword_item);
            return;
        }
        int numKeywords = CollectionUtils.size(hotHisData);
        ViewGroupFiller.fill(hotSearchLayout, numKeywords, R.layout.history_keyword_item);

//  热搜监听事件
        View.OnClickListener hotSearchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView text = (TextView) v;
                onKeywordSelected(text.getText().toString(),(String)text.getTag());
                EventReporter.reportClick("SearchKeywordClick", text.getText().toString());
            }
        };
        for (int i = 0; i < numKeywords; i++) {
            final HotHistoryItemData itemData = hotHisData.get(i);
            TextView hotSearchView = (TextView) hotSearchLayout.getChildAt(i);
            // The item URL rides on the view tag so one shared listener can read it. It may be
            // empty, in which case onKeywordSelected runs a keyword search instead.
            hotSearchView.setTag(itemData.Url);
            hotSearchView.setText(itemData.Text);
            // Color and background are set on every bind, because the children come from the same
            // layout as the history row and would otherwise look the same.
            hotSearchView.setTextColor(getResources().getColor(R.color.ff3300));
            hotSearchView.setBackground(getResources().getDrawable(R.drawable.rect_11_5dp_fff2f2));
            hotSearchView.setOnClickListener(hotSearchClickListener);
        }
    }
}
