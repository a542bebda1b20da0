package com.zb.newapp.module.login;

import android.content.Context;
import android.util.Log;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.b;
import com.opensource.svgaplayer.m;

import java.util.ArrayList;

/**
 * Plays SVGA files one after another from a queue of URLs. init must run before enqueue, because
 * it creates the queue and the parser.
 */
public class SvgaQueuePlayer {
    private Context context;
    private com.opensource.svgaplayer.f_2 svgaParser;
    private ArrayList<String> svgaQueue;
    private SVGAImageView svgaImageView;


    public SvgaQueuePlayer(Context context, SVGAImageView svgaImageView){
        this.context = context;
        this.svgaImageView = svgaImageView;
    }

    /**
     * The head of the queue is the item being loaded or played. It is removed only after its
     * playback or parse ends, and then the next item starts.
     */
    private void playNext(){
        if(svgaQueue.size()>0) {
            try {
                svgaParser.a(svgaQueue.get(0), new com.opensource.svgaplayer.f_2.b() {
                    @Override
                    public void a(m svgaVideoEntity) {
                        com.opensource.svgaplayer.d_2 drawable = new com.opensource.svgaplayer.d_2(svgaVideoEntity);
                        svgaImageView.setImageDrawable(drawable);
                        svgaImageView.b();//播放动画
                    }

                    @Override
                    public void a() {
                        if(svgaQueue.size()>0){
                            svgaQueue.remove(0);
                            playNext();
                        }else {
                            stopIfFinished();
                        }
                    }
                });
            } catch (Exception ex) {
            }
        }else{
            stopIfFinished();
        }
    }

    private void stopIfFinished(){
        // Stops only when nothing is left in the queue.
        if(svgaImageView.a() && svgaQueue.size()==0) {
            svgaImageView.c();//停止动画
        }
    }

    public void init() {
        svgaParser = new com.opensource.svgaplayer.f_2(context);
        svgaQueue = new ArrayList<>();
        svgaImageView.setCallback(new b() {
            @Override
            public void a(int i, double v) {
            }

            @Override
            public void a() {
                if(svgaQueue!=null && svgaQueue.size()>0) {
                    svgaQueue.remove(0);
                    if (svgaQueue != null && svgaQueue.size() > 0) {
                        try {
                            playNext();
                        }catch (Exception e){}
                    }else{
                        stopIfFinished();
                    }
                } else {
                    stopIfFinished();
                }
            }

            @Override
            public void b() {
                Log.e("setCallback", "onRepeat="+svgaQueue.size());
                stopIfFinished();
            }
        });
    }

    public void enqueue(String svgaUrl){
        // ".svga" is appended to each URL. Playback starts only if the queue was empty, otherwise
        // the item waits for the current one to end.
        svgaQueue.add(svgaQueue.size(), svgaUrl + ".svga");
        if(svgaQueue.size()==1) {
            playNext();
        }
    }





}
