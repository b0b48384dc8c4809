/*
 * Shows a list of brands read from the local initApp.txt JSON, ordered by the saved gender
 * preference, and mirrors the first eight of them in a four-column header grid. initData fills
 * mListData and mHeadListData, then builds one adapter over each list. Both adapters keep those
 * list objects, so onHiddenChanged clears and refills the same instances and notifies both
 * adapters whenever the preference changed while the fragment was hidden. A text watcher keeps
 * mSearch current, and the search icon hands that text to SearchActivity.
 */
package com.ps.coupon.ui.main.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.cundong.recyclerview.RecyclerViewUtils;
import com.ps.coupon.R;
import com.ps.coupon.network.model.CategoryBean;
import com.ps.coupon.network.model.InitApp;
import com.ps.coupon.ui.base.AppPreference;
import com.ps.coupon.ui.base.BaseFragment;
import com.ps.coupon.ui.home.SearchActivity;
import com.ps.coupon.ui.hot.BrandListActivity;
import com.ps.coupon.widgets.control.MyTextWatcher;
import com.ps.coupon.widgets.utils.BaseUtils;
import com.ps.coupon.widgets.utils.ScreenUtils;
import com.ps.coupon.widgets.utils.ToastUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandFragment extends BaseFragment {

    @BindView(R.id.rv_brand)
    RecyclerView mRecycleview;
    Unbinder unbinder;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.et_search)
    EditText mEtSearch;

    /**
     * Row adapter for the main list; it reads mListData directly, so that list must be changed in
     * place, never replaced.
     */
    CommonAdapter<CategoryBean.SubCateBean> mAdapter;
    CommonAdapter<CategoryBean.SubCateBean> mHeadAdapter;
    /**
     * Every brand in display order: the preferred gender first, then common, then the other
     * gender.
     */
    List<CategoryBean.SubCateBean> mListData;
    /**
     * The first eight entries of mListData, at most, shown by mHeadAdapter in the header grid.
     */
    List<CategoryBean.SubCateBean> mHeadListData;
    /**
     * Updated on every edit with the trimmed field text; it starts empty, so the search icon only
     * shows a toast until something is typed.
     */
    String mSearch = "";
    /**
     * Snapshot of AppPreference's gender flag, taken when the lists were last built;
     * onHiddenChanged compares against it to decide whether to rebuild.
     */
    boolean isMan = false;

    /**
     * Parsed once in initData and reused by onHiddenChanged, so a preference switch rebuilds the
     * lists without reading the file again.
     */
    InitApp mInitApp;

    @Override
    public int getContentViewId() {
        return R.layout.hot_brand_fragment;
    }

    @Override
    protected void initData() {
        // Low versions get a fixed 10dp top padding; otherwise the title is pushed down by the
        // status bar height plus 8dp.
        if (BaseUtils.isLowVersion()) {
            mTvTitle.setPadding(0, BaseUtils.dp2px(10), 0, 0);
        } else {
            mTvTitle.setPadding(0, ScreenUtils.getStatusHeight(getContext()) + BaseUtils.dp2px(8), 0, 0);
        }

        mListData = new ArrayList<>();
        mHeadListData = new ArrayList<>();

        //设置搜索监听
        mEtSearch.addTextChangedListener(new MyTextWatcher(new MyTextWatcher.MyWatcher() {
            @Override
            public void onAfterChange(Editable s) {
                // Trimming means text made only of spaces leaves mSearch empty, and click treats
                // that as no input.
                mSearch = s.toString().trim();
            }
        }));

        isMan = AppPreference.getInstance().getIsMan();
        mInitApp = JSON.parseObject(BaseUtils.getData("initApp.txt"), InitApp.class);

        // The order depends on the preference; for example, with isMan true the list is man
        // brands, then common, then woman, and with it false the man and woman groups swap.
        if (isMan) {
            mListData.addAll(mInitApp.getResult().getBrand().getMan().getSubCate());
            mListData.addAll(mInitApp.getResult().getBrand().getCommon().getSubCate());
            mListData.addAll(mInitApp.getResult().getBrand().getWoman().getSubCate());

        } else {
            mListData.addAll(mInitApp.getResult().getBrand().getWoman().getSubCate());
            mListData.addAll(mInitApp.getResult().getBrand().getCommon().getSubCate());
            mListData.addAll(mInitApp.getResult().getBrand().getMan().getSubCate());

        }


        // Copies from the front until eight are held; with 5 brands all 5 go to the header, and
        // with 20 only the first 8.
        for (CategoryBean.SubCateBean model : mListData) {
            if (mHeadListData.size() >= 8) {
                break;
            }

            mHeadListData.add(model);
        }


        // Each row loads the logo from the resource named by getLogo(), blurs the background
        // resource named by getBg() with radius 20, passes the blurred bitmap to
        // BaseUtils.saveBitmapToLocal under the logo name, and opens BrandListActivity for that
        // brand on tap.
        mAdapter = new CommonAdapter<CategoryBean.SubCateBean>(getContext(), R.layout.item_hot_brand, mListData) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, CategoryBean.SubCateBean model, int position) {
                //加载logo
                loadImg((ImageView) holder.getView(R.id.iv_logo), BaseUtils.getResId(model.getLogo()));

                //生成模糊背景
                Bitmap blurBitmap = null;
                if (blurBitmap == null) {
                    blurBitmap = BaseUtils.getBlureBitmap(BitmapFactory.decodeResource(getResources(), BaseUtils.getResId(model.getBg())), 20);
                    //保存至本地
                    BaseUtils.saveBitmapToLocal(model.getLogo(), blurBitmap);
                }

                ((ImageView) holder.getView(R.id.iv_bg)).setImageBitmap(blurBitmap);

                holder.setText(R.id.tv_store_name, model.getTitle());
                holder.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The whole SubCateBean goes in the "data" extra; the putExtra overload
                        // used needs it to be Serializable or Parcelable.
                        startActivity(new Intent(getContext(), BrandListActivity.class).putExtra("data", model));
                    }
                });
            }
        };

        // mAdapter is never set on the list directly here; it reaches the list through
        // addFooterView, and the header view is attached after that call.
        mRecycleview.setLayoutManager(getVLayoutManager(true));

        addFooterView(mRecycleview, mAdapter);

        // Inflated with no parent, so the header's own layout params come from
        // RecyclerViewUtils.setHeaderView rather than from a container.
        View mHeadView = LayoutInflater.from(getContext()).inflate(R.layout.item_brand_head, null, false);
        RecyclerViewUtils.setHeaderView(mRecycleview, mHeadView);
        RecyclerView recyclerView = (RecyclerView) mHeadView.findViewById(R.id.recycleview);


        // Header grid adapter over mHeadListData; its rows open BrandListActivity with the same
        // "data" extra as the main rows.
        mHeadAdapter = new CommonAdapter<CategoryBean.SubCateBean>(getContext(), R.layout.item_hot_brand_head, mHeadListData) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, CategoryBean.SubCateBean model, int position) {
                //加载logo
                loadImg((ImageView) holder.getView(R.id.iv_cover), BaseUtils.getResId(model.getLogo()));
                holder.setText(R.id.tv_title, model.getTitle());
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getContext(), BrandListActivity.class).putExtra("data", model));
                    }
                });

            }
        };

        // Four columns, so a full header of eight brands fills two rows.
        recyclerView.setLayoutManager(getGLayoutManager(4, false));
        recyclerView.setAdapter(mHeadAdapter);


    }

    /**
     * Rebuilds only when the fragment becomes visible and the stored gender flag differs from
     * isMan; both lists are cleared and refilled in place with the same ordering and eight-item
     * cut as initData, then both adapters are told to redraw.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden && isMan != AppPreference.getInstance().getIsMan()) {
            mListData.clear();
            mHeadListData.clear();
            isMan = AppPreference.getInstance().getIsMan();

            if (isMan) {
                mListData.addAll(mInitApp.getResult().getBrand().getMan().getSubCate());
                mListData.addAll(mInitApp.getResult().getBrand().getCommon().getSubCate());
                mListData.addAll(mInitApp.getResult().getBrand().getWoman().getSubCate());

            } else {
                mListData.addAll(mInitApp.getResult().getBrand().getWoman().getSubCate());
                mListData.addAll(mInitApp.getResult().getBrand().getCommon().getSubCate());
                mListData.addAll(mInitApp.getResult().getBrand().getMan().getSubCate());

            }


            for (CategoryBean.SubCateBean model : mListData) {
                if (mHeadListData.size() >= 8) {
                    break;
                }

                mHeadListData.add(model);
            }
            mAdapter.notifyDataSetChanged();
            mHeadAdapter.notifyDataSetChanged();

        }
    }

    /**
     * With empty input a toast asks for a brand name; otherwise the text goes to SearchActivity as
     * "data" and the field is cleared, which fires the watcher again and resets mSearch to empty.
     */
    @OnClick({R.id.iv_search})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                if (TextUtils.isEmpty(mSearch)) {
                    ToastUtil.showLongMsg("请输入品牌名称");
                } else {
                    startActivity(new Intent(getContext(), SearchActivity.class).putExtra("data", mSearch));
                    mEtSearch.setText("");
                }
                break;
        }
    }


    /**
     * Builds five sample beans for "man" and five for "woman", nests them under "result", and logs
     * the JSON with tag "dev".
     */
    private void test() {

        List<CategoryBean.SubCateBean> mBrandListM = new ArrayList<>();

        List<CategoryBean.SubCateBean> mBrandListW = new ArrayList<>();

        Map<String, List<CategoryBean.SubCateBean>> mBrandMap = new HashMap<>();
        Map<String, Map<String, List<CategoryBean.SubCateBean>>> mResultMap = new HashMap<>();


        for (int i = 0; i < 5; i++) {
            mBrandListM.add(getCategory());
        }

        for (int i = 0; i < 5; i++) {
            mBrandListW.add(getCategory());
        }

        mBrandMap.put("man", mBrandListM);
        mBrandMap.put("woman", mBrandListW);
        mResultMap.put("result", mBrandMap);
        Log.i("dev", "dev：" + JSON.toJSONString(mResultMap));


    }

    /**
     * Returns a new bean with fixed sample values on each call, so the lists built in test hold
     * separate but identical entries.
     */
    private CategoryBean.SubCateBean getCategory() {
        CategoryBean.SubCateBean mSubCateBean = new CategoryBean.SubCateBean();
        mSubCateBean.setBrand(true);
        mSubCateBean.setBg("baicaowei_bg");
        mSubCateBean.setIntro("一叶子....");
        mSubCateBean.setKeyword("一叶子");
        mSubCateBean.setLogo("yiyezi_bg");

        mSubCateBean.setTitle("一叶子");
        return mSubCateBean;
    }


    /**
     * Binds the annotated fields to the view returned by the base class and keeps the Unbinder for
     * onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; after this the view fields are null, so nothing may touch them
        // until the view is created again.
        unbinder.unbind();
    }

}
