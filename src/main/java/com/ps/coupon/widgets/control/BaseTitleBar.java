/*
 * A custom title bar that inflates custom_titlebar into itself. It then sets the back icon, texts,
 * right icon, colours, status-bar padding and visibilities from the BaseTitleBar styleable
 * attributes on its XML tag. The back icon finishes the host activity when the view's context is
 * an Activity. Public setters change texts, images and each part's visibility after inflation.
 */
package com.ps.coupon.widgets.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ps.coupon.R;
import com.ps.coupon.widgets.utils.BaseUtils;
import com.ps.coupon.widgets.utils.ScreenUtils;

/**
 * <p>description：自定义TitleBar</p>
 */

public class BaseTitleBar extends RelativeLayout {

    private ImageView back;
    private TextView left_text, title, right_text;
    private RelativeLayout titleBar;
    private View line;
    private LinearLayout tools;
    private ImageView right_img;

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run first, because every later line writes to views it looks up. The numbers
        // passed to ta below are positions in the R.styleable.BaseTitleBar array, not attribute
        // ids, so they must follow that array's order.
        init(context);

        //获取自定义属性布局
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BaseTitleBar);

        //返回键图标
        int back_img = ta.getResourceId(6, R.mipmap.nav_icon_back_black);
        back.setImageResource(back_img);

        //左边文字
        String left_text = ta.getString(8);
        // A missing attribute makes getString return null, and a TextView given null text shows
        // nothing.
        this.left_text.setText(left_text);

        //中间文字
        String title = ta.getString(10);
        this.title.setText(title);

        //右边文字
        String right_text = ta.getString(9);
        this.right_text.setText(right_text);

        //右边图标
        int right_img = ta.getResourceId(7, R.mipmap.ic_launcher);
        // The right icon falls back to the launcher icon, but the right image view stays GONE
        // unless its visibility attribute below says otherwise.
        this.right_img.setImageResource(right_img);


        //背景颜色
        int color = ta.getColor(11, Color.WHITE);
        titleBar.setBackgroundColor(color);

        //字体颜色
        color = ta.getColor(12, getResources().getColor(R.color.text_color_default));
        // Title and right text fall back to text_color_default; the left text keeps the colour set
        // in the layout.
        this.title.setTextColor(color);

        color = ta.getColor(13, getResources().getColor(R.color.text_color_default));
        this.right_text.setTextColor(color);

        /**
         * 是否沉浸状态栏，默认沉浸
         */
        boolean isImmersive = ta.getBoolean(14, true);
        // Immersive is the default. The tools row gets top padding equal to the status bar height,
        // so its content starts below the status bar. On versions that BaseUtils reports as low,
        // the padding is zero.
        if (isImmersive) {

            if (BaseUtils.isLowVersion()) {
                tools.setPadding(0, 0, 0, 0);
            } else {
                tools.setPadding(0, ScreenUtils.getStatusHeight(context), 0, 0);
            }

        }

        // Visibility attributes are read as plain ints and passed straight to setVisibility, so
        // they must hold View.VISIBLE, INVISIBLE or GONE values. By default the back icon, title
        // and line show, while the left text, right text and right image are gone.
        int back_visibility = ta.getInt(0, View.VISIBLE);
        setBackVisibility(back_visibility);

        int left_text_visibility = ta.getInt(1, View.GONE);
        setLeftTextVisibility(left_text_visibility);

        int title_visibility = ta.getInt(4, View.VISIBLE);
        setTitleVisibility(title_visibility);

        int right_text_visibility = ta.getInt(3, View.GONE);
        setRightTextVisibility(right_text_visibility);

        int right_img_visibility = ta.getInt(2, View.GONE);
        setRightImgVisibility(right_img_visibility);


        int line_visibility = ta.getInt(5, View.VISIBLE);
        setLineVisibility(line_visibility);

        // recycle must follow the last read of ta; the array must not be read after it.
        ta.recycle();


        // Back finishes the host activity, with its exit transition on Lollipop and later. In any
        // other context the click does nothing. A listener set later on the same view replaces
        // this one.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ((Activity) getContext()).finishAfterTransition();
                    } else {
                        ((Activity) getContext()).finish();
                    }
                }
            }
        });
    }

    /**
     * Inflating with this bar as an attached root makes the layout's views its children, so the
     * lookups search them.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_titlebar, this);
        tools = (LinearLayout) view.findViewById(R.id.title_tools);
        titleBar = (RelativeLayout) view.findViewById(R.id.titleBar);
        back = (ImageView) view.findViewById(R.id.titleBar_back);
        left_text = (TextView) view.findViewById(R.id.titleBar_text_left);
        title = (TextView) view.findViewById(R.id.titleBar_title);
        right_img = (ImageView) view.findViewById(R.id.titleBar_img_right);
        right_text = (TextView) view.findViewById(R.id.titleBar_text_right);
        line = view.findViewById(R.id.titleBar_line);
    }


    public void setBackVisibility(int visibility) {
        back.setVisibility(visibility);
    }

    public void setLeftTextVisibility(int visibility) {
        left_text.setVisibility(visibility);
    }

    public void setRightTextVisibility(int visibility) {
        right_text.setVisibility(visibility);
    }

    public void setRightImgVisibility(int visibility) {
        right_img.setVisibility(visibility);
    }

    public void setTitleVisibility(int visibility) {
        title.setVisibility(visibility);
    }

    public void setLineVisibility(int visibility) {
        line.setVisibility(visibility);
    }

    /**
     * The text setters change content only. Right text is GONE by default, so setting it shows
     * nothing until setRightTextVisibility makes it visible.
     */
    public void setTitle(String str) {
        title.setText(str);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setLeftText(String str) {
        left_text.setText(str);
    }

    public void setLeftText(int resId) {
        left_text.setText(resId);
    }

    public void setRightText(String str) {
        right_text.setText(str);
    }

    public void setRightText(int resId) {
        right_text.setText(resId);
    }

    /**
     * Replaces the back icon, which is the only image on the left side.
     */
    public void setLeftImage(int res) {
        Drawable drawable = getResources().getDrawable(res);
        back.setImageDrawable(drawable);
    }

    public void setLeftImage(Drawable drawable) {
        back.setImageDrawable(drawable);
    }

    public void setRightImage(int res) {
        Drawable drawable = getResources().getDrawable(res);
        right_img.setImageDrawable(drawable);
    }

    public void setRightImage(Drawable drawable) {
        right_img.setImageDrawable(drawable);
    }


}
