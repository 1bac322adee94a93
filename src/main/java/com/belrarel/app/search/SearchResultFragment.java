package com.belrarel.app.search;

import com.belrarel.app.GyqFragment;

/**
 * 搜索页中随输入变化的内容页（无关键字 / 关键字联想）
 */
public abstract class SearchResultFragment extends GyqFragment {
    /** 输入框的内容变化时由宿主调用 */
    public abstract void setKeyword(String keyword);
}
