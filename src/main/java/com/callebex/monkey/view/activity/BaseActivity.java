/*
 * Base activity that ties a presenter of type T to the Android lifecycle. onCreate creates a
 * Navigator and then, in this order, calls the subclass's setContentView, binds views with
 * ButterKnife and calls initPresenter. That order means the layout exists before binding, and the
 * views are bound before the presenter is built. Pause, resume and destroy are passed on to the
 * presenter when one is set.
 */
package com.callebex.monkey.view.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.callebex.monkey.navigator.Navigator;
import com.callebex.monkey.presenter.Presenter;

abstract class BaseActivity<T extends Presenter> extends AppCompatActivity {

    protected Navigator navigator;
    protected T presenter;
    protected Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        navigator = new Navigator();

        // The layout has to be set before bindView, because ButterKnife looks up views in the
        // inflated content.
        setContentView();
        bindView();
        initPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindView();
        destroyPresenter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePresenter();
    }

    private void resumePresenter() {
        // The null checks let a subclass leave presenter unset without the lifecycle callbacks
        // failing.
        if (presenter != null) {
            presenter.resume();
        }
    }

    private void pausePresenter() {
        if (presenter != null) {
            presenter.pause();
        }
    }

    private void destroyPresenter() {
        if (presenter != null) {
            presenter.destroy();
        }
    }

    private void bindView() {
        unbinder = ButterKnife.bind(this);
    }

    private void unbindView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    abstract protected void setContentView();
    abstract protected void initPresenter();
}
