package org.garvivo.android.ossanbattery.calc;

import base.BaseActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.MathContext;

import app.promo.AdBannerLoader;

import org.garvivo.android.ossanbattery.R;

/**
 * 四則演算の電卓
 */
public class Calculator extends BaseActivity implements View.OnClickListener {
    private static final int[] digitButtonIds = {
            R.id.Button0, R.id.Button1, R.id.Button2, R.id.Button3, R.id.Button4,
            R.id.Button5, R.id.Button6, R.id.Button7, R.id.Button8, R.id.Button9
    };

    private TextView display;
    // 入力中の数字
    private String input = "";
    // 前の値と演算子
    private BigDecimal value = null;
    private int operatorId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);

        findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) {
                finish();
            }
        });

        display = findViewById(R.id.TextDisplay);
        for (int id : digitButtonIds) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.ButtonPoint).setOnClickListener(this);
        findViewById(R.id.ButtonPlus).setOnClickListener(this);
        findViewById(R.id.ButtonMinus).setOnClickListener(this);
        findViewById(R.id.ButtonMultiply).setOnClickListener(this);
        findViewById(R.id.ButtonDivide).setOnClickListener(this);
        findViewById(R.id.ButtonEqual).setOnClickListener(this);
        findViewById(R.id.ButtonClear).setOnClickListener(this);

        new AdBannerLoader(this).loadBanner();
    }

    public void onClick(View v) {
        playClickSound();

        int id = v.getId();
        if (id == R.id.ButtonClear) {
            input = "";
            value = null;
            operatorId = 0;
            display.setText("0");
        } else if (id == R.id.ButtonPoint) {
            if (!input.contains(".")) {
                input = (input.isEmpty() ? "0" : input) + ".";
                display.setText(input);
            }
        } else if (id == R.id.ButtonEqual) {
            // 入力が無いときは何もしない
            if (!input.isEmpty()) {
                calculate();
                operatorId = 0;
            }
        } else if (id == R.id.ButtonPlus || id == R.id.ButtonMinus
                || id == R.id.ButtonMultiply || id == R.id.ButtonDivide) {
            if (!input.isEmpty()) {
                calculate();
            }
            operatorId = id;
        } else {
            for (int i = 0; i < digitButtonIds.length; i++) {
                if (id == digitButtonIds[i]) {
                    input = ("0".equals(input) ? "" : input) + i;
                    display.setText(input);
                }
            }
        }
    }

    private void calculate() {
        BigDecimal operand = new BigDecimal(input);
        input = "";
        if (value == null || operatorId == 0) {
            value = operand;
        } else if (operatorId == R.id.ButtonPlus) {
            value = value.add(operand);
        } else if (operatorId == R.id.ButtonMinus) {
            value = value.subtract(operand);
        } else if (operatorId == R.id.ButtonMultiply) {
            value = value.multiply(operand);
        } else if (operand.signum() == 0) {
            // 0 で割ったとき
            value = null;
            display.setText(R.string.calc_error);
            return;
        } else {
            value = value.divide(operand, MathContext.DECIMAL64);
        }
        display.setText(value.stripTrailingZeros().toPlainString());
    }
}
