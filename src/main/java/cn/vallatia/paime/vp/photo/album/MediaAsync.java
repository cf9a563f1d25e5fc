/*
 * Gives the album's media tasks one shared fixed pool of three threads, so at most three of them
 * run on it at once.
 */
package cn.vallatia.paime.vp.photo.album;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Base of the tasks that read local media, with a pool of their own so thumbnail loads do not
 * queue behind the app's other background work.
 */
public abstract class MediaAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public static final Executor THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(3);
}
