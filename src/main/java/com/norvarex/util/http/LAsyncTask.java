package com.norvarex.util.http;

import android.os.AsyncTask;

/**
 * 后台任务 (即 AsyncTask)
 */
public abstract class LAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
