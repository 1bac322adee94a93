/*
 * Runs the search entry screen, where the trimmed text in one field decides which fragment fills
 * the container and where submitting opens a result screen. Each edit goes through
 * showResultFragment. Blank input shows the no-keyword fragment, and any other input shows a
 * keyword fragment, which is reused in place while the user keeps typing. Both the search button
 * and the keyboard's search action call search, which ignores blank input, records the keyword in
 * the history store and then opens the result screen.
 */
package com.belrarel.app.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.db.SearchHistoryStore;
import com.jalrera.library.ViewId;
import com.jalrera.library.widget.SimpleTextWatcher;
import com.jalrera.library.util.ActivityLauncher;

import java.util.Collections;

/**
 * 搜索入口：无关键字时显示历史和热搜，输入时显示联想词
 */
public class SearchEntranceActivity extends GyqActivity {

    public static void start(Context context) {
        ActivityLauncher.start(context, SearchEntranceActivity.class, null);
    }

    @ViewId(R.id.back)
    View backButton;
    @ViewId(R.id.search_edit)
    EditText searchEdit;
    @ViewId(R.id.search)
    View searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_entrance);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchEdit.getText().toString().trim());
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed here; returning false for any
                // other action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. Typing "a" creates the keyword fragment, typing "ab" updates
                // that same fragment through setKeyword, and clearing the field swaps back to the
                // no-keyword fragment.
                showResultFragment(s.toString().trim());
            }
        });

        // Runs only on first creation. After a recreate, the fragment manager restores whichever
        // fragment was in the container, and adding one here would replace it.
        if (savedInstanceState == null) {
            showResultFragment("");
        }
    }

    private void showResultFragment(String keyword) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        if (TextUtils.isEmpty(keyword)) {
            // Skips the transaction when the no-keyword fragment is already shown, so repeated
            // blank edits, such as typed spaces that trim to empty, don't rebuild it.
            if (!(current instanceof NoKeywordResultFragment)) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new NoKeywordResultFragment()).commit();
            }
        } else if (current instanceof KeywordResultFragment) {
            ((KeywordResultFragment) current).setKeyword(keyword);
        } else {
            // A newly created keyword fragment gets its first keyword through the "keyword"
            // argument rather than through setKeyword.
            Bundle args = new Bundle();
            args.putString("keyword", keyword);
            KeywordResultFragment fragment = new KeywordResultFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /** 记入搜索历史并打开结果页 */
    public void search(String keyword) {
        // Callers pass trimmed text, so whitespace-only input lands here as empty and nothing is
        // saved or opened.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // The keyword is stored, wrapped in a one-element list, before the result screen is
        // started.
        SearchHistoryStore.saveKeywords(Collections.singletonList(keyword), true, true);
        SearchResultActivity.start(this, keyword);
    }
}
