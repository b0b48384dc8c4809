/*
 * Builds a brand screen from the locally stored "initApp.txt" JSON, parsed once into InitApp. The
 * man, common and woman brand groups are joined into one list, ordered by the saved gender
 * preference. The first eight entries are copied into a four-column grid placed as the header of
 * the main recycler. initData fills both lists and creates adapters over those same list objects.
 * onHiddenChanged refills the lists in place and notifies both adapters when the preference
 * changed while the fragment was hidden. Tapping an entry opens BrandListActivity with it, and the
 * search icon opens SearchActivity with the text the watcher kept.
 */
package com.ps.coupon.ui.hot.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.ps.coupon.widgets.utils.ToastUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotBrandFragment extends BaseFragment {

    @BindView(R.id.rv_brand)
    RecyclerView mRecycleview;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    /**
     * Full ordered brand list. Its adapter holds this same object, so it is refilled in place and
     * never reassigned.
     */
    List<CategoryBean.SubCateBean> mListData;
    CommonAdapter<CategoryBean.SubCateBean> mAdapter;

    /**
     * Prefix of mListData holding at most eight entries, shown in the header grid.
     */
    List<CategoryBean.SubCateBean> mHeadListData;
    CommonAdapter<CategoryBean.SubCateBean> mHeadAdapter;
    /**
     * Trimmed search text, refreshed after every edit. It starts empty, so tapping search before
     * typing only shows the prompt.
     */
    String mSearch="";
    InitApp mInitApp;
    /**
     * Gender preference the lists were last built with. onHiddenChanged compares it to the stored
     * value to decide whether to rebuild.
     */
    boolean isMan=false;

    @Override
    public int getContentViewId() {
        return R.layout.hot_brand_fragment;
    }

    @Override
    protected void initData() {
        mListData = new ArrayList<>();
        mHeadListData = new ArrayList<>();

        mEtSearch.addTextChangedListener(new MyTextWatcher(new MyTextWatcher.MyWatcher() {
            @Override
            public void onAfterChange(Editable s) {
                mSearch=s.toString().trim();
            }
        }));

        // With isMan true the order is man, common, woman; otherwise it is woman, common, man.
        // Common brands are always in the middle.
        isMan = AppPreference.getInstance().getIsMan();
        // Kept in a field so onHiddenChanged can reorder the lists without reading and parsing the
        // file again.
        mInitApp = JSON.parseObject(BaseUtils.getData("initApp.txt"), InitApp.class);

        if (isMan) {
            mListData.addAll(mInitApp.getResult().getBrand().getMan().getSubCate());
            mListData.addAll(mInitApp.getResult().getBrand().getCommon().getSubCate());
            mListData.addAll(mInitApp.getResult().getBrand().getWoman().getSubCate());
        } else {
            mListData.addAll(mInitApp.getResult().getBrand().getWoman().getSubCate());
            mListData.addAll(mInitApp.getResult().getBrand().getCommon().getSubCate());
            mListData.addAll(mInitApp.getResult().getBrand().getMan().getSubCate());
        }

        // Copies until eight entries are held. A 20-entry list gives the first 8; a 5-entry list
        // gives all 5.
        for (CategoryBean.SubCateBean model : mListData) {
            if (mHeadListData.size() >= 8) {
                break;
            }
            mHeadListData.add(model);
        }

        mAdapter = new CommonAdapter<CategoryBean.SubCateBean>(getContext(), R.layout.item_hot_brand, mListData) {
            @Override
            protected void convert(ViewHolder holder, CategoryBean.SubCateBean model, int position) {
                loadImg((ImageView) holder.getView(R.id.iv_logo),
                        BaseUtils.getResId(model.getLogo()));
                loadImg((ImageView) holder.getView(R.id.iv_bg),
                        BaseUtils.getResId(model.getBg()));
                holder.setText(R.id.tv_store_name, model.getTitle());
                holder.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped entry is passed under the "data" key.
                        startActivity(new Intent(getContext(), BrandListActivity.class).putExtra(
                                "data", model));
                    }
                });
            }
        };
        mRecycleview.setLayoutManager(getVLayoutManager(true));
        // The header is attached only after addFooterView has installed the recycler's adapter,
        // since the header helper works through that adapter.
        addFooterView(mRecycleview, mAdapter);


        // Inflated with no parent, because RecyclerViewUtils adds it to the list itself.
        View mHeadView = LayoutInflater.from(getContext()).inflate(R.layout.item_brand_head, null, false);
        RecyclerViewUtils.setHeaderView(mRecycleview, mHeadView);

        RecyclerView recyclerView = (RecyclerView) mHeadView.findViewById(R.id.recycleview);
        mHeadAdapter = new CommonAdapter<CategoryBean.SubCateBean>(getContext(), R.layout.item_hot_brand_head, mHeadListData) {
            @Override
            protected void convert(ViewHolder holder, CategoryBean.SubCateBean model, int position) {
                loadImg((ImageView) holder.getView(R.id.iv_cover), BaseUtils.getResId(model.getLogo()));
                holder.setText(R.id.tv_title, model.getTitle());
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getContext(), BrandListActivity.class).putExtra(
                                "data", model));
                    }
                });
            }
        };
        // Four columns, so a full header of eight entries shows as two rows.
        recyclerView.setLayoutManager(getGLayoutManager(4,false));
        recyclerView.setAdapter(mHeadAdapter);

    }


    /**
     * Returns early when being hidden or when the preference is unchanged, so only a preference
     * switch seen on reshow rebuilds. The rebuild uses the same order and eight-entry rule as
     * initData.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(hidden||isMan==AppPreference.getInstance().getIsMan()){
            return;
        }
        // Both lists are cleared rather than replaced so the existing adapters keep pointing at
        // them.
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

        // Both adapters are notified because both lists were emptied and refilled.
        mAdapter.notifyDataSetChanged();
        mHeadAdapter.notifyDataSetChanged();

    }

    @OnClick({R.id.iv_search})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // With empty text it shows a toast asking for a brand name instead of opening
                // search.
                if(TextUtils.isEmpty(mSearch)){
                    ToastUtil.showLongMsg("请输入品牌名称");
                }else {
                    startActivity(new Intent(getContext(), SearchActivity.class).putExtra(
                            "data", mSearch));
                    // Clearing the field fires the watcher, which resets mSearch to empty.
                    mEtSearch.setText("");
                }

                break;
            default:
                break;
        }

    }

    /**
     * Builds five sample entries each under "man" and "woman", wraps them as result, then
     * man/woman, then list, and logs the JSON.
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

        Log.i("lxl", "lxl：" + JSON.toJSONString(mResultMap));


    }


    /**
     * Returns a new entry with fixed sample text and image names, flagged as a brand.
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
}
