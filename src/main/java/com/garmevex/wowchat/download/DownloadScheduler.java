/*
 * Runs UploadTasks on a fixed pool of 20 threads with one shared OkHttpClient, tracking one task
 * and one Future per chatType key. submit stores the task and its Future under the task's
 * chatType. It skips the task while its state is 1, or while it is still the stored task for that
 * key with an unfinished Future. getTask returns the stored task for a key, creating and storing a
 * default one on first use. Every request passes through an interceptor that sets the host header
 * from the DNS domain saved in preferences, and the hostname verifier also accepts that domain.
 */
package com.garmevex.wowchat.download;

import android.content.Context;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.util.PrefsStore;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp+线程池方式下载
 */

public class DownloadScheduler {
    /**
     * Only stored and returned here, through setObserver and getObserver.
     */
    private Observer observer = null;
    private OkHttpClient client;
    /**
     * Keyed by chatType; holds the last task that submit stored or getTask created for that key.
     */
    private Map<String, UploadTasks> statuses;
    /**
     * Keyed by chatType; holds the Future from the last submit for that key and is read by
     * isQueued.
     */
    private Map<String, Future> futures;
    private ExecutorService executor;
    /**
     * Read once, when the thread pool is created in the constructor.
     */
    private int poolSize = 20;
    public DownloadScheduler(Context context)
    {
        initClient();
        executor = Executors.newFixedThreadPool(poolSize);
        futures = new HashMap<>();
        statuses = new HashMap<>();
    }

    // okhttp拦截器
    private Interceptor createInterceptor()
    {
        return new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException
            {
                // The domain is read from preferences on every request, so a change applies from
                // the next call; a stored domain d gives the host css.d.
                String dnsHostDomain=PrefsStore.getDnsHostDomain(AppConfig.getAppContext());
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                // 动态传递DNS域名
                builder.header("host", "css."+dnsHostDomain);
                Request build = builder.build();

                return chain.proceed(build);
            }
        };
    }

    // 检测任务是否已经添加到线程池中，防止多次添加
    private boolean isRunning(UploadTasks task)
    {
        // State 1 counts as running; submit itself sets state 0 when it queues a task.
        return task != null && task.getState() == 1;
    }

    // 检测同一任务是否已提交但尚未执行完毕
    private boolean isQueued(UploadTasks task)
    {
        // Both maps must agree: the stored task for the key must be this same instance and its
        // Future must not be done. submit checks for null first, because getChatType on a null
        // task would throw.
        Future future = futures.get(task.getChatType());
        return statuses.get(task.getChatType()) == task && future != null && !future.isDone();
    }

    // 用任务当前的参数重新构建并设置其参数
    private UploadTasks prepareTask(UploadTasks task){
        UploadTasks.UploadParamsBuilder builder = new UploadTasks.UploadParamsBuilder();
        builder.setState(task.getState());
        builder.setIndex(task.getIndex());
        builder.setSize(task.getSize());
        builder.setChatType(task.getChatType());
        task.setParams(builder);
        return task;
    }

    private void initClient()
    {
        HostnameVerifier hostnameVerifier = new HostnameVerifier()
        {
            @Override
            public boolean verify(String hostname, SSLSession session)
            {
                // The platform default check runs first, so a certificate valid for the requested
                // name passes without reading preferences.
                HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                if (defaultVerifier.verify(hostname, session))
                    return true;
                // 按拦截器中动态传递的DNS域名校验证书
                String dnsHostDomain = PrefsStore.getDnsHostDomain(AppConfig.getAppContext());
                // Falls back to the css. name used by the interceptor; a missing or empty domain
                // fails this check.
                return dnsHostDomain != null && dnsHostDomain.length() > 0
                        && defaultVerifier.verify("css." + dnsHostDomain, session);
            }
        };
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, read and write each wait up to 1000 seconds, about 16.7 minutes.
        client = builder.connectTimeout(1000, TimeUnit.SECONDS).readTimeout(1000, TimeUnit.SECONDS).writeTimeout(1000, TimeUnit.SECONDS)
                .hostnameVerifier(hostnameVerifier).addInterceptor(createInterceptor()).build();
    }

    /**
     * The first request for a chatType builds a default task and stores it under that key; later
     * calls return the same instance until submit stores another.
     */
    public UploadTasks getTask(String chatType)
    {
        UploadTasks task = statuses.get(chatType);
        if(task == null){
            UploadTasks.UploadParamsBuilder builder = new UploadTasks.UploadParamsBuilder();
            task = builder.build();
            prepareTask(task);
            statuses.put(chatType, task);
        }
        return task;
    }

    /*******
     * 返回外部设置的观察者。
     */
    public Observer getObserver()
    {
        return observer;
    }


    /*******
     * 提交任务。
     */
    public void submit(UploadTasks task)
    {
        // Ignores a null task; a task in state 1 is skipped before the futures map is consulted.
        if(task != null && !isRunning(task) && !isQueued(task)){
            task.setClient(client);
            // State 0 marks the task as submitted; the puts below replace any earlier task and
            // Future for the same chatType.
            task.setState(0);
            statuses.put(task.getChatType(), task);
            Future future = executor.submit(task);
            futures.put(task.getChatType(), future);
        }
    }
    public void setObserver(Observer observer)
    {
        this.observer = observer;
    }


    /*******
     * 检测该chatType对应的任务是否正在进行中。
     */
    public boolean isRunning(String chatType)
    {
        // Asking about an unknown chatType creates and stores a default task through getTask, then
        // reports whether that task's state is 1.
        UploadTasks task = getTask(chatType);
        return isRunning(task);
    }
}
