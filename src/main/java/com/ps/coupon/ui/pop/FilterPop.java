/*
 * Full-screen price filter popup that edits a caller's ParamEntity in place and reports it through
 * ClickListener.onSure. The user either taps a preset tag or types a custom range and presses
 * confirm. A preset's bounds are parsed from a "label,min,max" string. Either path writes mParam,
 * calls the listener and dismisses. Before each showing, showAsDropDown syncs the tag selection
 * and text fields from mParam, and on Android N and later it sizes the popup to the space below
 * the anchor. setListener must be called before any selection, because both paths call mListener
 * directly.
 */
package com.ps.coupon.ui.pop;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ps.coupon.R;
import com.ps.coupon.network.model.ParamEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：筛选
 */
public class FilterPop extends PopupWindow {
    private EditText et_min, et_max;
    private TextView tv_sure;
    private TagFlowLayout tf_price;
    private LinearLayout ll_item;
    private TagAdapter mPriceAdapter;
    private List<String> mPriceList;
    private Context mContext;
    /**
     * The caller's object, changed directly. The same instance is passed back through onSure, and
     * min 0 with max 0 means no price limit.
     */
    private ParamEntity mParam;


    public void setListener(ClickListener clickListener) {
        this.mListener = clickListener;
    }

    private FilterPop.ClickListener mListener;

    public interface ClickListener {
        void onSure(ParamEntity param);
    }

    public FilterPop(Context context, ParamEntity param) {
        super(context);
        mContext = context;
        mParam = param;
        View contentView = LayoutInflater.from(context).inflate(R.layout.category_screen_pop, null);
        tf_price = (TagFlowLayout)contentView. findViewById(R.id.tf_price);
        et_max = (EditText)contentView. findViewById(R.id.et_max);
        et_min = (EditText)contentView. findViewById(R.id.et_min);
        tv_sure = (TextView)contentView. findViewById(R.id.tv_sure);
        ll_item = (LinearLayout)contentView. findViewById(R.id.ll_item);
        // Tapping this area dismisses the popup without changing mParam.
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field counts as 0. For example, min "50" with max left blank gives 50
                // and 0, which the branch below stores as a lower bound only.
                long minprice = TextUtils.isEmpty(et_min.getText().toString().trim()) ? 0 : Long.valueOf(et_min.getText().toString().trim());
                long maxprice = TextUtils.isEmpty(et_max.getText().toString().trim()) ? 0 : Long.valueOf(et_max.getText().toString().trim());
                // Both zero means no range was entered, so nothing is applied and the popup stays
                // open. A max of 0 leaves the min as a lower bound only; other bounds are ordered.
                if(minprice == 0 && maxprice == 0){
                    return;
                }else if(minprice < maxprice || maxprice == 0){
                    mParam.setMinPrice(minprice);
                    mParam.setMaxPrice(maxprice);
                }else{
                    mParam.setMinPrice(maxprice);
                    mParam.setMaxPrice(minprice);
                }
                mListener.onSure(mParam);
                dismiss();
            }
        });
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//设置setSoftInputMode属性
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //点击外部消失
        setFocusable(true);

        // Together with the transparent background below, this lets touches outside the content
        // dismiss the popup.
        setOutsideTouchable(true);
        //设置可以点击
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        setBackgroundDrawable(dw);
        setContentView(contentView);

        setPrice();
    }

    private void setPrice() {

        // Each entry is "label,min,max". getView shows only the label, while onTagClick and
        // showAsDropDown use the two numbers. Entry 0 is the no-limit preset, with bounds 0 and 0.
        mPriceList = new ArrayList<>();
        mPriceList.add("不限,0,0");
        mPriceList.add("10-20元,10,20");
        mPriceList.add("20-50元,20,50");
        mPriceList.add("50-100元,50,100");
        mPriceList.add("100-200元,100,200");
        mPriceList.add("200-300元,200,300");
        mPriceList.add("300-500元,300,500");
        mPriceList.add("500-1000元,500,1000");
        mPriceAdapter = new TagAdapter<String>(mPriceList) {


            @Override
            public View getView(FlowLayout parent, int position, String model) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_category_screen,
                        tf_price, false);
                tv.setText(model.split(",")[0]);
                return tv;
            }
        };

        tf_price.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Position 0 is set to 0 and 0 directly; parsing entry 0 would give the same
                // values.
                if(position == 0){
                    mParam.setMinPrice(0);
                    mParam.setMaxPrice(0);
                }else{
                    mParam.setMinPrice(Long.valueOf(mPriceList.get(position).split(",")[1]));
                    mParam.setMaxPrice(Long.valueOf(mPriceList.get(position).split(",")[2]));
                }
                mListener.onSure(mParam);

                dismiss();
                return false;
            }
        });
        // Marks the first (no-limit) tag as selected before the adapter is attached.
        mPriceAdapter.setSelectedList(0);

        tf_price.setAdapter(mPriceAdapter);
    }


    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // The popup height is the display height minus the anchor's bottom edge on screen. For
            // example, a 1920-pixel display with the anchor bottom at 300 gives 1620.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);

        }

        // Clears every tag selection so that only the tag chosen below stays marked.
        mPriceAdapter.setSelectedList();
        // With no range set, the no-limit tag is selected and both fields are empty. Otherwise the
        // fields show the stored bounds, even when those bounds came from a preset.
        if(mParam.getMinPrice() == 0 && mParam.getMaxPrice() == 0){
            mPriceAdapter.setSelectedList(0);
            et_min.setText("");
            et_max.setText("");
        }else{
            et_min.setText(String.valueOf(mParam.getMinPrice()));
            et_max.setText(String.valueOf(mParam.getMaxPrice()));
        }
        // Selects the first preset whose min and max strings equal mParam's. For example, 20 and
        // 50 select index 2. A custom range such as 15 and 40 matches none, so only the text
        // fields show it.
        for(int i = 0;i< mPriceList.size();i ++){
            if(String.valueOf(mParam.getMinPrice()).equals(mPriceList.get(i).split(",")[1]) && String.valueOf(mParam.getMaxPrice()).equals(mPriceList.get(i).split(",")[2])){
                mPriceAdapter.setSelectedList(i);
                break;
            }
        }
        super.showAsDropDown(anchor);

    }
}
