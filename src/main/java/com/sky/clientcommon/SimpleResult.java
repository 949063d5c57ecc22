/*
 * A BaseResult whose parse accepts any 200 text, so callers read only getServerCode and
 * getRespondText.
 */
package com.sky.clientcommon;

import android.content.Context;

/**
 * A result that only keeps the code and the text.
 */
public class SimpleResult extends BaseResult {
    public SimpleResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parse(String respondText) {
        return true;
    }
}
