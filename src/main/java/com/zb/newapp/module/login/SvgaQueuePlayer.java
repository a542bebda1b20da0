/*
 * Plays SVGA animations from the app assets one after another through a single SVGAImageView.
 * enqueue appends a name with ".svga" added and starts playback only when the queue was empty; the
 * queue head is the item currently playing. playNext decodes the head asynchronously and starts
 * it, a parse error drops the head and tries the next, and the view's onFinished callback removes
 * the finished head and plays the next. init must run before enqueue because it creates the parser
 * and the queue.
 */
package com.zb.newapp.module.login;

import android.content.Context;
import android.util.Log;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;

public class SvgaQueuePlayer {
    private Context context;
    private SVGAParser svgaParser;
    private ArrayList<String> svgaQueue;
    private SVGAImageView svgaImageView;


    public SvgaQueuePlayer(Context context, SVGAImageView svgaImageView){
        this.context = context;
        this.svgaImageView = svgaImageView;
    }

    /**
     * Always plays index 0 without removing it; removal happens only in onFinished or in the parse
     * error handler.
     */
    private void playNext(){
        if(svgaQueue.size()>0) {
            try {
                svgaParser.decodeFromAssets(svgaQueue.get(0), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        svgaImageView.setImageDrawable(drawable);
                        svgaImageView.startAnimation();//播放动画
                    }

                    @Override
                    public void onError() {
                        // After a failed parse the head is dropped and the next entry is tried, so
                        // one bad asset does not block the rest.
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
        // Stops only when the view is animating and nothing is left queued; otherwise it does
        // nothing.
        if(svgaImageView.isAnimating() && svgaQueue.size()==0) {
            svgaImageView.stopAnimation();//停止动画
        }
    }

    public void init() {
        svgaParser = new SVGAParser(context);
        svgaQueue = new ArrayList<>();
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onFinished() {
                // The head is the animation that just finished, so it is removed before the next
                // one is started.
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
            public void onRepeat() {
                Log.e("setCallback", "onRepeat="+svgaQueue.size());
                stopIfFinished();
            }
        });
    }

    public void enqueue(String svgaUrl){
        // Adding at index size appends, so enqueue("intro") queues "intro.svga" at the tail.
        svgaQueue.add(svgaQueue.size(), svgaUrl + ".svga");
        // A size of 1 means nothing was playing; with a and b enqueued in turn, a starts at once
        // and b waits for a's onFinished.
        if(svgaQueue.size()==1) {
            playNext();
        }
    }





}
