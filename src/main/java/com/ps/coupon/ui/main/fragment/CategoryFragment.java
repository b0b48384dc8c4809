/*
 * Shows category navigation from the local NavCategory.txt JSON as two linked vertical lists:
 * category titles on the left (mCatRecF) and, on the right (mCatRecS), one block per category with
 * its title and a three-column grid of sub-categories that open SubCateListActivity. Both adapters
 * read the same mCatListF, and selectCat is the shared index of the highlighted category. Tapping
 * a title scrolls the right list to that block, while scrolling the right list finds the block
 * under mViewCenter and moves the left highlight to match. Only the woman category list is loaded,
 * and it is reversed in place for the man preference, both at start and when the preference flips.
 */
package com.ps.coupon.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.ps.coupon.R;
import com.ps.coupon.network.model.CategoryBean;
import com.ps.coupon.network.model.TabCategory;
import com.ps.coupon.ui.base.AppPreference;
import com.ps.coupon.ui.base.BaseFragment;
import com.ps.coupon.ui.home.SearchActivity;
import com.ps.coupon.ui.home.SubCateListActivity;
import com.ps.coupon.widgets.utils.BaseUtils;
import com.ps.coupon.widgets.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryFragment extends BaseFragment {

    @BindView(R.id.cat_rec_f)
    RecyclerView mCatRecF;
    @BindView(R.id.cat_rec_s)
    RecyclerView mCatRecS;
    @BindView(R.id.rl_bar)
    RelativeLayout mRlBar;
    Unbinder unbinder;
    /**
     * Both adapters show mCatListF, so one in-place reverse reorders the titles and the blocks
     * together and keeps their positions aligned.
     */
    CommonAdapter<CategoryBean> mCatAdapterF, mCatAdapterS;
    List<CategoryBean> mCatListF;

    TabCategory mTabCategory;

    /**
     * Index into mCatListF of the highlighted category; the left rows compare it with their
     * position when bound, and it starts at the top (0).
     */
    int selectCat = 0;

    /**
     * Its x and y are the probe point the scroll listener uses to find which right-hand block is
     * current.
     */
    @BindView(R.id.view_center)
    View mViewCenter;

    /**
     * Gender flag from the last time mCatListF was ordered; onHiddenChanged reverses the list only
     * when the stored preference differs from it.
     */
    boolean isMan = false;


    @Override
    public int getContentViewId() {
        return R.layout.find_fragment;
    }

    @Override
    protected void initData() {

        if (BaseUtils.isLowVersion()) {
            mRlBar.setPadding(0, BaseUtils.dp2px(10), 0, 0);
        } else {
            // Unlike the low-version branch, the padding here is exactly the status bar height,
            // with no extra margin.
            mRlBar.setPadding(0, ScreenUtils.getStatusHeight(getContext()), 0, 0);
        }

        mTabCategory = JSON.parseObject(BaseUtils.getData("NavCategory.txt"), TabCategory.class);


        mCatListF = new ArrayList<>();


        isMan = AppPreference.getInstance().getIsMan();

        // The man preference reverses the woman list instead of loading a separate one; for
        // example, titles A, B, C are shown as C, B, A.
        mCatListF.addAll(mTabCategory.getResult().getNav().getWoman().getCategory());
        if (isMan) {
            //反转
            Collections.reverse(mCatListF);
        }


        mCatAdapterF = new CommonAdapter<CategoryBean>(getContext(), R.layout.item_find_cat_f, mCatListF) {
            @Override
            protected void convert(ViewHolder holder, CategoryBean model, int position) {
                holder.setText(R.id.tv_name, model.getTitle());
                // The highlight is drawn from selectCat each time a row is bound, so a full rebind
                // redraws the selection correctly.
                if (position == selectCat) {
                    holder.getView(R.id.ll_item).setSelected(true);
                    holder.getView(R.id.tv_point).setVisibility(View.VISIBLE);

                    ((TextView) holder.getView(R.id.tv_name)).setTextColor(getResources().getColor(R.color.main_color));
                } else {
                    holder.getView(R.id.tv_point).setVisibility(View.GONE);
                    holder.getView(R.id.ll_item).setSelected(false);
                    ((TextView) holder.getView(R.id.tv_name)).setTextColor(getResources().getColor(R.color.text_color_default));
                }
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A tap scrolls the right list so the chosen block's top sits at the top
                        // edge, centres the tapped title and rebinds the left list to move the
                        // highlight.
                        selectCat = position;
                        LinearLayoutManager manager = (LinearLayoutManager) mCatRecS.getLayoutManager();
                        manager.scrollToPositionWithOffset(selectCat, 0);
                        manager.setStackFromEnd(true);


                        moveToCenter(selectCat);
                        mCatAdapterF.notifyDataSetChanged();

                    }
                });
            }
        };

        mCatAdapterS = new CommonAdapter<CategoryBean>(getContext(), R.layout.item_find_cat_s, mCatListF) {

            @Override
            protected void convert(ViewHolder holder, CategoryBean model, final int position) {
                holder.setText(R.id.tv_title, model.getTitle());

                // Each bind puts a new three-column sub-category adapter on the block's inner
                // grid, built over that category's getSubCate() list.
                RecyclerView mCatRecItemS = (RecyclerView) holder.getView(R.id.recycleview);
                // Categories with no sub-categories empty the inner grid, so a recycled holder
                // does not keep the adapter from an earlier bind.
                if (model.getSubCate() == null || model.getSubCate().size() == 0) {
                    mCatRecItemS.setAdapter(null);
                } else {
                    CommonAdapter<CategoryBean.SubCateBean> mCatRecItemAdapter = new CommonAdapter<CategoryBean.SubCateBean>(getContext(), R.layout.item_find_cat_s_item, model.getSubCate()) {
                        @Override
                        protected void convert(ViewHolder holder, final CategoryBean.SubCateBean subModel, int position) {

                            holder.setText(R.id.tv_title, subModel.getTitle());
                            loadImg((ImageView) holder.getView(R.id.iv_nav), BaseUtils.getResId(subModel.getLogo()));
                            holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(getContext(), SubCateListActivity.class).putExtra("data", subModel));
                                }
                            });
                        }
                    };
                    mCatRecItemS.setLayoutManager(getGLayoutManager(3, false));
                    BaseUtils.cancelFocus(mCatRecItemS);
                    mCatRecItemS.setAdapter(mCatRecItemAdapter);
                }

            }

        };


        mCatRecS.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Takes the right-hand child lying under mViewCenter's position; when no child is
                // there (for example, over a gap) the scroll is ignored.
                View childView = recyclerView.findChildViewUnder(mViewCenter.getX(), mViewCenter.getY());
                if (childView == null)
                    return;
                int scrollPosition = mCatRecS.getChildAdapterPosition(recyclerView.findChildViewUnder(mViewCenter.getX(), mViewCenter.getY()));
                // Acts only when the block under the probe changes to a real adapter position, so
                // small scrolls within one block do nothing.
                if (selectCat != scrollPosition && scrollPosition != RecyclerView.NO_POSITION) {
                    // A row that is off screen has no holder here, for the old selection or for
                    // scrollPosition. The left list is then rebound to move the highlight.
                    RecyclerView.ViewHolder viewHolder = mCatRecF.findViewHolderForAdapterPosition(selectCat);
                    if (viewHolder == null || mCatRecF.findViewHolderForAdapterPosition(scrollPosition) == null) {
                        selectCat = scrollPosition;
                        mCatAdapterF.notifyDataSetChanged();
                        moveToCenter(selectCat);
                    } else if (((ViewHolder) viewHolder).getView(R.id.tv_point) == null) {

                    } else {
                        ((ViewHolder) viewHolder).getView(R.id.tv_point).setVisibility(View.GONE);
                        ((ViewHolder) viewHolder).getView(R.id.ll_item).setSelected(false);
                        ((TextView) ((ViewHolder) viewHolder).getView(R.id.tv_name)).setTextColor(getResources().getColor(R.color.text_color_default));

                        RecyclerView.ViewHolder viewHolderS = mCatRecF.findViewHolderForAdapterPosition(scrollPosition);
                        ((ViewHolder) viewHolderS).getView(R.id.ll_item).setSelected(true);
                        ((ViewHolder) viewHolderS).getView(R.id.tv_point).setVisibility(View.VISIBLE);
                        ((TextView) ((ViewHolder) viewHolderS).getView(R.id.tv_name)).setTextColor(getResources().getColor(R.color.main_color));
                        selectCat = scrollPosition;
                        moveToCenter(selectCat);
                    }

                }
            }
        });

        // Both lists must use a LinearLayoutManager: the tap handler and onHiddenChanged cast
        // getLayoutManager() to that type.
        mCatRecF.setLayoutManager(getVLayoutManager(true));
        mCatRecF.setAdapter(mCatAdapterF);


        mCatRecS.setLayoutManager(getVLayoutManager(true));
        mCatRecS.setAdapter(mCatAdapterS);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // mCatListF only ever holds the woman order or its reverse, so reversing again toggles
        // between the two; the selection goes back to 0 and both lists scroll to the top before
        // redrawing.
        if (!hidden && isMan != AppPreference.getInstance().getIsMan()) {
            isMan = AppPreference.getInstance().getIsMan();
            selectCat = 0;


            Collections.reverse(mCatListF);
//             初始化
            LinearLayoutManager managerF = (LinearLayoutManager) mCatRecF.getLayoutManager();
            managerF.scrollToPositionWithOffset(selectCat, 0);
            mCatAdapterF.notifyDataSetChanged();


            LinearLayoutManager managerS = (LinearLayoutManager) mCatRecS.getLayoutManager();
            managerS.scrollToPositionWithOffset(selectCat, 0);
            mCatAdapterS.notifyDataSetChanged();


        }
    }

    /**
     * Opens SearchActivity with no text passed along.
     */
    @OnClick({R.id.iv_search})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                startAct(SearchActivity.class);
                break;
        }
    }


    /**
     * 移动到屏幕中间
     */
    private void moveToCenter(int position) {
        // getChildAt counts only attached children, so the list position is shifted by the first
        // visible position; for example, with first visible 3 and position 5 it reads child 2, and
        // for a row off screen childAt is null and nothing scrolls.
        View childAt = mCatRecF.getChildAt(position - ((LinearLayoutManager) mCatRecF.getLayoutManager()).findFirstVisibleItemPosition());
        if (childAt != null) {
            // Distance from the list's vertical midpoint to the row's top; a row at top 600 in a
            // list 1000 high scrolls by 100, bringing its top to the middle.
            int y = (childAt.getTop() - mCatRecF.getHeight() / 2);
            mCatRecF.smoothScrollBy(0, y);
        }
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
        // Clears the bound views and the search click listener; a second call would throw, because
        // the binding refuses to unbind twice.
        unbinder.unbind();
    }

}
