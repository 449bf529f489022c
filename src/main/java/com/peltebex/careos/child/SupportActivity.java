/*
 * Shows a fixed help page. onCreate creates a system bar tint manager, makes the status bar
 * translucent and tints it on API 19 and later, then inflates the support layout and calls init.
 * init makes the title back area and the back icon close the activity and fills the main text view
 * with styled HTML text.
 */
package com.peltebex.careos.child;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class SupportActivity extends Activity {
    ImageView mCancel;
    public SystemBarTintManager mSystemBarTintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps a single tint manager per activity instance. Tinting for both bars
        // is switched on here, before any color is set.
        if (this.mSystemBarTintManager == null) {
            this.mSystemBarTintManager = new SystemBarTintManager(this);
            this.mSystemBarTintManager.setStatusBarTintEnabled(true);
            this.mSystemBarTintManager.setNavigationBarTintEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            // A translucent status bar lets the tint view drawn by the tint manager show behind it.
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winParams);
            // The tint color is set only inside this branch, together with the translucent flag it
            // depends on.
            this.mSystemBarTintManager.setTintColor(Color.parseColor("#00b0cc"));
        }
        // setContentView must run before init, because init looks up views in this layout and
        // would get null without it.
        setContentView(R.layout.support_notes);
        init();
    }

    public void init() {
        LinearLayout title_back_layout = (LinearLayout) findViewById(R.id.title_back_layout);
        title_back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportActivity.this.finish();
            }
        });
        this.mCancel = (ImageView) findViewById(R.id.back);
        TextView tv = (TextView) findViewById(R.id.main_info);
        // Html.fromHtml turns the font tags and br breaks into styled spans, so the text shows in
        // two gray shades.
        tv.setText(Html.fromHtml("1. <font color=\"#1f1e1e\">功能简介</font><br/><font color=\"#696767\"> &nbsp;&nbsp;&nbsp;&nbsp 星语守护是一款配合星语中老年智能手机使用的定位软件，通过星语守护， 子女可以随时查看父母的当前位置，并可以查看父母最近的行踪轨迹。<br/></font><br/>2.<font color=\"#1f1e1e\">软件特色</font><br/><font color=\"#696767\">&nbsp;&nbsp;&nbsp;&nbsp（1）设置简单，只需父母端和子女端设置相同的账号和密码即可使用；<br/>&nbsp;&nbsp;&nbsp;&nbsp（2）通过账号密码的方式查看父母位置信息，安全可靠；<br/>&nbsp;&nbsp;&nbsp;&nbsp（3）父母可以随时通过设置开关关闭定位功能，保护个人隐私；<br/>&nbsp;&nbsp;&nbsp;&nbsp（4）父母端意外关闭了网络，星语守护可以远程打开网络，并上报位置信息，杜绝意外。<br/></font><br/>3. <font color=\"#1f1e1e\">下载渠道</font><br/><font color=\"#696767\">星语官网:<br/>http://www.vendor.example<br/>以及应用宝, 百度, 豌豆荚等主流软件市场均可搜索下载。</font>"));
        this.mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportActivity.this.finish();
            }
        });
    }

    /**
     * Back only finishes the activity, the same as the two click handlers in init.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
