/*
 * An RxJava Observer base for server responses built on BaseEntity. In onNext, a response whose
 * isOK is true goes to the subclass's doNext, and any other goes to positive, which shows a
 * message chosen by its code. After either branch, and in onError after a network-failure toast,
 * it hides whichever progress UI the chosen constructor supplied. Exceptions thrown by doNext or
 * positive are logged and swallowed, so the cleanup still runs.
 */
package com.ps.coupon.network;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import com.ps.coupon.R;
import com.ps.coupon.network.model.BaseEntity;
import com.ps.coupon.ui.base.AppPreference;
import com.ps.coupon.ui.dialog.LoadingDialog;
import com.ps.coupon.ui.person.LoginActivity;
import com.ps.coupon.widgets.utils.AppManager;
import com.ps.coupon.widgets.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

/**
 * 自定义观察者
 */
public abstract class MyObserver<T extends BaseEntity> implements Observer<T> {
    /**
     * 自定义Loading对话框
     */
    private LoadingDialog loadDialog;
    /**
     * Set only by the SwipeRefreshLayout constructor; the no-argument constructor leaves both this
     * and loadDialog null, so no progress UI is touched.
     */
    private SwipeRefreshLayout refresh;

    public MyObserver(LoadingDialog loadDialog) {
        this.loadDialog = loadDialog;
    }

    public MyObserver(SwipeRefreshLayout refresh) {
        this.refresh = refresh;
    }

    public MyObserver() {
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onNext(T t) {
        // Catching here keeps a crash in a subclass's doNext from skipping the dialog and refresh
        // cleanup in the finally block.
        try {
            if (t.isOK()) {
                doNext(t);
            } else {
                positive(t);

            }
        } catch (Exception e) {
            Log.i("app", "app：" + e.toString());
        } finally {
            // Dismisses only if the dialog is still showing.
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismissDialog();
            }
            if (refresh != null) {
                refresh.setRefreshing(false);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        try {
            // Toast and cleanup share one try, so if the toast throws, the dialog and refresh
            // indicator stay as they are.
            ToastUtil.showLongMsg(R.string.net_fail);
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismissDialog();
            }
            if (refresh != null) {
                refresh.setRefreshing(false);
            }
        } catch (Exception exception) {
            Log.i("app", "app：" + exception.toString());
        }
    }

    @Override
    public void onComplete() {

    }

    public abstract void doNext(T t);

    public void positive(T model) {
        // Codes not listed below fall to default and show nothing, so the user gets no feedback
        // for them.
        switch (model.code) {
            case 201:
                ToastUtil.showLongMsg("缺少必要参数");
                break;
            case 202:
                ToastUtil.showLongMsg("商品不存在");
                break;
            case 301:
                ToastUtil.showLongMsg("API地址不存在");
                break;
            case 401:
                ToastUtil.showLongMsg("签名错误");
                break;
            case 402:
                ToastUtil.showLongMsg("时间戳过期");
                break;
            case 501:
                // For an expired login: clear the stored user info, finish the activity returned
                // as current, then start LoginActivity from the activity returned as current.
                ToastUtil.showLongMsg("登录过期,请重新登录");
                AppPreference.getInstance().putUserInfo(null);
                AppManager.getAppManager().currentActivity().finish();
                AppManager.getAppManager().currentActivity().startActivity(new Intent(AppManager.getAppManager().currentActivity(), LoginActivity.class));
                break;
            case 502:
                // Code 502 is the only case that shows the server's own info text instead of a
                // fixed message.
                ToastUtil.showLongMsg(model.info);
                break;
            default:
                break;
        }
    }
}
