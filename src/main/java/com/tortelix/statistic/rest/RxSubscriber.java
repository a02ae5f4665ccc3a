/*
 * Passes successful items to subclasses and turns request failures into user-facing toasts or an
 * alert. onNext checks any ResponseData item for its error flag and sends it to onError instead of
 * onSuccess. onError maps HTTP status codes and network exceptions to messages, then prints the
 * stack trace. Subclasses supply onSuccess and may override onError, calling super to keep these
 * messages.
 */
package com.tortelix.statistic.rest;

import android.content.Context;
import android.text.TextUtils;

import com.tortelix.statistic.util.DidaDialogUtils;
import com.tortelix.statistic.util.Logger;
import com.tortelix.statistic.util.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class RxSubscriber<T> extends Subscriber<T> {
    private Context mContext;

    @Override
    public void onCompleted() {

    }

    public RxSubscriber(Context context) {
        this.mContext = context;
    }

    @Override
    public void onError(Throwable e) {
        // For 401 errorMsg stays null, so only the login-timeout alert appears and no toast
        // follows; any unlisted code, such as 404, falls to the default network message.
        String errorMsg = null;
        if (e instanceof HttpException) {
            switch (((HttpException) e).code()) {
                case 400:
                    errorMsg = "输入有误，请重新输入！";
                    break;
                case 401:
                    DidaDialogUtils.showConnectionErrorAlert(mContext,"登陆超时，请重新登陆！");
                    break;
                case 403:
                    errorMsg = "没有权限！";
                    break;
                case 500:
                    errorMsg = "服务器有点小情绪！";
                    break;
                default:
                    errorMsg = "网络好像不太给力啊！";
                    break;
            }
            Logger.e("onError: "+((HttpException) e).code(),e.getMessage());
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtil.showShort(errorMsg);
            }

        } else if (e instanceof SocketTimeoutException) {

            ToastUtil.showShort("网络好像不太给力啊！");
        } else if (e instanceof ConnectException) {

            ToastUtil.showShort("网络好像不太给力啊！");
        } else if (e instanceof UnknownHostException) {
            ToastUtil.showShort("网络好像不太给力啊！");
        }
        // Other throwable types, such as the plain Throwable built in onNext, get no message here
        // and are only printed.
        e.printStackTrace();
    }

    @Override
    public void onNext(T t) {
        if (t instanceof ResponseData) {
           if (((ResponseData) t).isError()) {
                Throwable e=new Throwable("抱歉,系统发生未知异常");
                // onError shows nothing for this plain error, so its message is shown here.
                ToastUtil.showShort(e.getMessage());
                onError(e);
                return;
            }
        }
        onSuccess(t);
    }

    public abstract void onSuccess(T t);
}
