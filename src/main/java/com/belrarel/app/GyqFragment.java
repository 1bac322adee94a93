package com.belrarel.app;

import com.jalrera.library.RootFragment;

/**
 * 应用的Fragment基类
 */
public class GyqFragment extends RootFragment {
}
