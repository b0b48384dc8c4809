/*
 * Shows nine FAQ entries as an accordion in which at most one answer is open at a time. initQ
 * fills the question table and marks every position closed in mSelectMap, so it must run after
 * mSelectMap is created. On each bind, the adapter reads mSelectMap to draw a row, and the row
 * click listener updates both the map and the views on screen. selectPosition remembers the last
 * clicked row, so a click on another row can close it first.
 */
package com.ps.coupon.ui.person;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;

import butterknife.BindView;

import com.ps.coupon.R;
import com.ps.coupon.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends BaseActivity {


    @BindView(R.id.recycleview)
    RecyclerView mRecycleview;


    /**
     * One row per entry. Index 0 is the numbered title and index 1 is the answer text.
     */
    List<List<String>> mListData;
    CommonAdapter<List<String>> mAdapter;
    /**
     * Open state keyed by adapter position. initQ sets every position to false, and a key that is
     * missing also reads as false.
     */
    SparseBooleanArray mSelectMap;
    String[][] question;
    List<String> mStringList;
    /**
     * Starts at 0, so the first click on any other row also writes false for row 0. That changes
     * nothing, since row 0 starts closed.
     */
    int selectPosition = 0;

    public QuestionActivity() {
        mListData = new ArrayList<>();
        // Nine [title, answer] pairs, and the loop in initQ turns each one into a row.
        question = new String[9][2];
    }

    @Override
    protected String classLabel() {
        return "常见问题";
    }

    @Override
    public int getContentViewId() {
        return R.layout.question_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must exist before initQ runs, because initQ writes the initial closed state into it.
        mSelectMap = new SparseBooleanArray();
        initQ();
        mAdapter = new CommonAdapter<List<String>>(this, R.layout.item_question, mListData) {
            @Override
            protected void convert(final ViewHolder holder, final List<String> model, final int position) {
                holder.setText(R.id.tv_title, model.get(0));
                holder.setText(R.id.tv_content, model.get(1));
                // Every bind draws the row open or closed as mSelectMap holds for that position.
                holder.getView(R.id.tv_content).setVisibility(mSelectMap.get(position) ? View.VISIBLE : View.GONE);
                holder.getView(R.id.iv_arraw).setRotation(mSelectMap.get(position) ? 90 : 0);
                // A new listener is attached on every bind. It captures that bind's position and
                // holder, so a recycled view always acts for the row it currently shows.
                holder.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // To close the previous row, its map entry is cleared, and its views are
                        // changed directly if it is on screen instead of the adapter being
                        // notified. A row that is off screen is redrawn closed by convert later.
                        if (selectPosition != position) {
                            mSelectMap.put(selectPosition, false);
                            ViewHolder viewHolder = (ViewHolder) mRecycleview.findViewHolderForAdapterPosition(selectPosition);
                            // the previously selected row may be off screen
                            if (viewHolder != null) {
                                viewHolder.getView(R.id.tv_content).setVisibility(View.GONE);
                                viewHolder.getView(R.id.iv_arraw).setRotation(0);
                            }
                        }
                        // Example: row 2 is open and row 5 is clicked. Row 2 is set false and
                        // collapsed, row 5 flips from false to true and opens, and selectPosition
                        // becomes 5. Clicking row 5 again skips the block above and flips it back
                        // to closed.
                        mSelectMap.put(position, !mSelectMap.get(position));
                        if (mSelectMap.get(position)) {
                            holder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                            holder.getView(R.id.iv_arraw).setRotation(90);
                        } else {
                            holder.getView(R.id.tv_content).setVisibility(View.GONE);
                            holder.getView(R.id.iv_arraw).setRotation(0);
                        }
                        // Recorded even when the row was just closed. A later click on another row
                        // then writes false for this row again, which changes nothing.
                        selectPosition = position;
                    }
                });
            }
        };
        mRecycleview.setLayoutManager(getVLayoutManager(true));
        mRecycleview.setAdapter(mAdapter);
    }

    private void initQ() {
        question[0][0] = "如何领取优惠券";
        question[0][1] = "1. 通过首页推荐、分类查找、搜索商品关键词或搜索淘宝宝贝标题，找到心仪的宝贝，点击进入宝贝详情页，在详情页点击【领券购买】，领券成功后自动跳转到淘宝/天猫相应的宝贝页面；\n\n" +
                "2. 在淘宝/天猫相应的宝贝页面点击【立即购买】，在【确认订单】页面就可以看到大额优惠券已经生效了。";

        question[1][0] = "优惠券无法使用";
        question[1][1] = " 一、领券成功，但付款时没减钱？\n\n" +
                "  1. 领券成功后点击【立即购买】，优惠券才会生效；\n\n" +
                "  2. 点击【立即购买】后仍然没有生效，可能是商家取消了这个活动；\n\n" +
                "  3. 优惠券是存在使用期限的，请在优惠券有效期内使用。\n\n" +
                "  二、无法领取优惠券？\n\n" +
                "  1. 优惠券已达上限：说明您已领过此优惠券，可以直接前往商品页面购买；\n\n" +
                "  2. 服务器开小差、限制、繁忙等：可能是商家取消了这个活动；\n\n" +
                "  3.请确认【领券吧】APP是最新版本，如果不是请下载更新到最新的版本，领券后会自动跳转至淘宝APP，请下载手机淘宝APP。";

        question[2][0] = "登录和授权";
        question[2][1] = "目前仅支持淘宝账户授权登录，淘宝账户授权登录后【领券吧】APP仅获得您的淘宝账户头像和昵称等信息，请放心使用。";

        question[3][0] = "是正品吗";
        question[3][1] = "【领券吧】APP里的商品都是经过专业编辑挑选的淘宝/天猫在售宝贝，但提供比淘宝/天猫更优惠的折扣，您可以放心购买。";

        question[4][0] = "查找商品";
        question[4][1] = "1. 通过首页推荐、分类查找、搜索商品关键词挑选自己喜欢的商品；\n\n" +
                "2. 【领券吧】APP暂不支持淘口令、链接、拍照找商品；\n\n" +
                "3. 如果您想查找淘宝购物车、收藏夹或其他心仪的宝贝：请在淘宝商品详情页长按宝贝标题 —> 复制宝贝标题 —> 打开【领券吧】APP —> 【领券吧】APP会自动弹出搜索提示框，点击【搜索】，找到你想要的宝贝，即可领券购买。";

        question[5][0] = "如何领取返利红包";
        question[5][1] = "进入【我的】 —> 【领取返利红包】 —> 复制领券吧客服微信号并打开微信添加为好友 —> 确认收货后凭订单号即可领券返利红包；\n\n" +
                "备注：如遇客服繁忙未能及时回复，请直接留言订单号，客服会在看到留言后第一时间进行处理；";

        question[6][0] = "为何搜索出来的部分商品无优惠券和返利";
        question[6][1] = "商品是否存在优惠券和返利以及优惠券的额度大小均由商家自己设定，极少部分商品无优惠券和返利说明商家没有设置优惠券和返利，您可以择优购买。\n\n"
        + "备注：90%的淘宝/天猫商品都存在优惠券和返利，您可以放心使用。";

        question[7][0] = "为何限时抢购的商品无优惠券和返利";
        question[7][1] = "限时抢购商品均为当日特价抢购商品，故无优惠券和返利，您可以择优购买。";

        question[8][0] = "男女版";
        question[8][1] = "男女版可以在【我的】右上角点击男女切换的图标就可以切换男女版本了哟！";

        // For example, i = 3 yields the title "4、" followed by question[3][0]. Each row gets its
        // own new list and starts closed in mSelectMap.
        for (int i = 0; i < question.length; i++) {
            mStringList = new ArrayList<>();
            mStringList.add(i + 1 + "、" + question[i][0]);
            mStringList.add(question[i][1]);
            mSelectMap.put(i, false);
            mListData.add(mStringList);
        }

    }


}
