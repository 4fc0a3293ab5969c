package com.melvetor.pintuan;

import android.widget.TextView;
import android.widget.Toast;

import com.melvetor.pintuan.utils.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return ((TextView) t.getView().findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void refusesWrongNumberEmptyCodeAndWrongCode() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView phone = a.findViewById(R.id.phoneInput);
        TextView code = a.findViewById(R.id.codeInput);
        phone.setText("2380013800");
        a.findViewById(R.id.sendCodeButton).performClick();
        assertEquals("请输入正确的手机号码", toast());
        a.findViewById(R.id.loginButton).performClick();
        assertEquals("请输入正确的手机号码", toast());

        phone.setText("13800138000");
        a.findViewById(R.id.loginButton).performClick();
        assertEquals("请输入短信验证码", toast());
        code.setText("123456");
        a.findViewById(R.id.loginButton).performClick();
        assertEquals("验证码错误，登录失败", toast());
        // the debug code works only in debug mode
        LogUtils.isDebug = false;
        code.setText("1357924681");
        a.findViewById(R.id.loginButton).performClick();
        assertEquals("验证码错误，登录失败", toast());
    }
}
