/*
 * Generic base for controllers bound to a BaseFragment or a BaseActivity. Each constructor fills
 * at most one reference and leaves the other null.
 */
package com.talbefen.moveon_android.acore.base;

public abstract class BaseController<C extends BaseController<C>> {

    BaseActivity mBaseActivity;
    BaseFragment mBaseFragment;

    public BaseController(BaseFragment fragment) {
        this.mBaseFragment = fragment;
    }

    public BaseController(BaseActivity activity) {
        this.mBaseActivity = activity;
    }

    public BaseController() {
    }
}
