/*
 * Lets the signed-in user bind or change an Alipay account: type a name and account, request an
 * SMS code for the stored phone number, then submit the six-digit code. Text watchers copy each
 * field into mName, mAli and mCode and re-check the two buttons, so the code button is live only
 * with name and account filled, and the confirm button only once the code also has six characters.
 * Both requests read uid, token and tel from the user info cached in AppPreference. A bind that
 * gets a response writes the new name and account back into that cache before closing.
 */
package com.ps.coupon.ui.person;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ps.coupon.R;
import com.ps.coupon.network.HttpHelper;
import com.ps.coupon.network.MyObserver;
import com.ps.coupon.network.model.BaseEntity;
import com.ps.coupon.network.model.BindPhoneEntity;
import com.ps.coupon.network.model.UserInfoEntity;
import com.ps.coupon.ui.base.AppPreference;
import com.ps.coupon.ui.base.BaseActivity;
import com.ps.coupon.ui.base.MyApp;
import com.ps.coupon.widgets.control.BaseTitleBar;
import com.ps.coupon.widgets.control.ClearEditText;
import com.ps.coupon.widgets.control.MyTextWatcher;
import com.ps.coupon.widgets.utils.BaseUtils;
import com.ps.coupon.widgets.utils.TimeCount;
import com.ps.coupon.widgets.utils.ToastUtil;

import java.util.HashMap;

/**
 * 绑定支付宝
 */
public class BindAliActivity extends BaseActivity{
    @BindView(R.id.title_bar)
    BaseTitleBar mTitleBar;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;

    @BindView(R.id.et_name)
    ClearEditText mEtName;
    @BindView(R.id.et_ali)
    ClearEditText mEtAli;
    @BindView(R.id.et_code)
    ClearEditText mEtCode;

    @BindView(R.id.tv_code)
    TextView mTvCode;
    @BindView(R.id.tv_sure)
    TextView mTvSure;

    /**
     * These start as empty strings rather than null, so updateCodeButton and updateSureButton can
     * call isEmpty and length() before anything has been typed.
     */
    String mName="",mAli="",mCode="";
    //是否修改支付宝
    boolean isBindAli = false;

    @Override
    protected String classLabel() {
        return "绑定支付宝";
    }

    @Override
    public int getContentViewId() {
        return R.layout.bind_ali_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The "data" extra selects edit mode; when the extra is missing it falls back to false,
        // meaning first-time binding.
        isBindAli = getIntent().getBooleanExtra("data",false);

        mTvPhone.setText(BaseUtils.setPhone(AppPreference.getInstance().getUserInfo().getResults().getTel()));

        // The watchers are registered before the edit-mode prefill below, so the setText calls
        // there fire them, load mName and mAli and set the buttons; swapping the order would leave
        // both fields empty and both buttons disabled even though text is visible.
        mEtName.addTextChangedListener(new MyTextWatcher(new MyTextWatcher.MyWatcher() {
            @Override
            public void onAfterChange(Editable s) {
                mName = s.toString().trim();
                updateCodeButton();
                updateSureButton();
            }
        }));
        mEtAli.addTextChangedListener(new MyTextWatcher(new MyTextWatcher.MyWatcher() {
            @Override
            public void onAfterChange(Editable s) {
                mAli = s.toString().trim();
                updateCodeButton();
                updateSureButton();
            }
        }));
        mEtCode.addTextChangedListener(new MyTextWatcher(new MyTextWatcher.MyWatcher() {
            @Override
            public void onAfterChange(Editable s) {
                // The code has no effect on the code button, so only the confirm button is
                // re-checked.
                mCode = s.toString().trim();
                updateSureButton();
            }
        }));
        if(isBindAli){
            mTitleBar.setTitle("修改支付宝");
            mEtName.setText(AppPreference.getInstance().getUserInfo().getResults().getAccount_name());
            mEtAli.setText(AppPreference.getInstance().getUserInfo().getResults().getAccount());
        }else {
            mTitleBar.setTitle("绑定支付宝");
        }
    }

    private void updateCodeButton(){
        if(!TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mAli)){
            mTvCode.setEnabled(true);
        }else {
            mTvCode.setEnabled(false);
        }
    }

    private void updateSureButton(){
        // The code must have exactly six characters, so a five- or seven-character code keeps
        // confirm disabled even with name and account filled.
        if(!TextUtils.isEmpty(mName) && mCode.length() ==6 && !TextUtils.isEmpty(mAli)){
            mTvSure.setEnabled(true);
        }else {
            mTvSure.setEnabled(false);
        }
    }

    @OnClick({R.id.tv_code,R.id.tv_sure})
    public void click(View v){
        switch (v.getId()){
            case R.id.tv_code:
                getSmsCode();
                break;
            case R.id.tv_sure:
                bindAli();
                break;
        }
    }
    /**
     * The 60-second countdown with one-second ticks is prepared here but started only inside
     * doNext, so the code button keeps its normal label if the request produces no response. The
     * request sends the typed account along with the cached uid, token and tel.
     */
    private void getSmsCode(){
        TimeCount timeCount= new TimeCount(60000, 1000);
        timeCount.setTimeCount(mTvCode,"重新获取（");
        paramMap = new HashMap<>();
        paramMap.put("uid",AppPreference.getInstance().getUserInfo().getResults().getUid());
        paramMap.put("token",AppPreference.getInstance().getUserInfo().getResults().getSession_code());
        paramMap.put("account", mAli);
        paramMap.put("tel",AppPreference.getInstance().getUserInfo().getResults().getTel());
        paramMap.put("pos",3);

        loadDialog.show();
        HttpHelper.shift(HttpHelper.api().getSmsCode(MyApp.toParamMap(paramMap))).subscribe(new MyObserver<BindPhoneEntity>(loadDialog) {
            @Override
            public void doNext(BindPhoneEntity response) {
                timeCount.start();
                ToastUtil.showLongMsg("验证码发送成功！");
            }
        });
    }
    /**
     * Sends the code, name and account with the cached credentials. On a response it shows an edit
     * or bind message according to isBindAli, stores the new account name and account in the
     * cached user info so later reads of AppPreference see them, and then closes the activity.
     */
    private void bindAli(){
        paramMap = new HashMap<>();
        paramMap.put("uid",AppPreference.getInstance().getUserInfo().getResults().getUid());
        paramMap.put("token",AppPreference.getInstance().getUserInfo().getResults().getSession_code());
        paramMap.put("tel",AppPreference.getInstance().getUserInfo().getResults().getTel());
        paramMap.put("verify",mCode);
        paramMap.put("name",mName);
        paramMap.put("account",mAli);

        HttpHelper.shift(HttpHelper.api().bindAli(MyApp.toParamMap(paramMap))).subscribe(new MyObserver<BaseEntity>() {
            @Override
            public void doNext(BaseEntity response) {
                if(isBindAli) {
                    ToastUtil.showLongMsg("修改成功");
                }else {
                    ToastUtil.showLongMsg("绑定成功");
                }

                UserInfoEntity infoEntity = AppPreference.getInstance().getUserInfo();
                infoEntity.getResults().setAccount_name(mName);
                infoEntity.getResults().setAccount(mAli);
                AppPreference.getInstance().putUserInfo(infoEntity);
                finish();
            }
        });
    }

}
