/*
 * Subclasses supply a layout id; onCreate sets it as the content view and binds annotated views,
 * so subclasses must call super.onCreate before touching bound views.
 */
package com.talvatia.ecms.base;

import android.os.Bundle;

import butterknife.ButterKnife;

public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity {

    public abstract int getLayoutRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutRes());
        ButterKnife.bind(this);

    }
}
