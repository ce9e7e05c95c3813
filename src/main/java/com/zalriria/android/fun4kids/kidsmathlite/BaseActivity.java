/*
 * Plays raw sound resources on three reusable MediaPlayers owned by each activity. A sequence of
 * up to three clips is chained through completion listeners: the first clip plays on mp, its
 * completion starts the second on mp2, and that one's completion starts the third on mp3. The
 * clips therefore play one after another without overlapping. Any playback error is logged and
 * resets all three players, which also drops the rest of a pending chain.
 */
package com.zalriria.android.fun4kids.kidsmathlite;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public class BaseActivity extends Activity {
    
    private final MediaPlayer mp  = new MediaPlayer();
    private final MediaPlayer mp2 = new MediaPlayer();
    private final MediaPlayer mp3 = new MediaPlayer();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the hardware volume keys adjust the music stream these players use.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initPlayers();
    }
        
    /**
     * Lengths 1 to 3 play in order; an empty array, or one with four or more ids, plays nothing.
     */
    public synchronized void playSound(int[] resIds) {
        if (resIds.length == 1) {
            playSound(resIds[0]);
        } else if (resIds.length == 2) {
            playSound(resIds[0], resIds[1]);
        } else if (resIds.length == 3) {
            playSound(resIds[0], resIds[1], resIds[2]);
        }
    }
    
    public synchronized void playSound(int resId) {
        playSound(resId, null);
    }
    
    public synchronized void playSound2(int resId) {
        playSound2(resId, null);
    }
    
    public synchronized void playSound3(int resId) {
        playSound3(resId, null);
    }
    
    public synchronized void playSound(int resId1, int resId2) {
        playSound(resId1, resId2, null);
    }
    
    public synchronized void playSound(int resId1, int resId2, int resId3) {
        playSound(resId1, resId2, resId3, null);
    }
    
    public void playSound(int resId, final MediaPlayer.OnCompletionListener listener) {
        playSound(mp, resId, listener);
    }
    
    protected void playSound2(int resId, final MediaPlayer.OnCompletionListener listener) {
        playSound(mp2, resId, listener);
    }
    
    protected void playSound3(int resId, final MediaPlayer.OnCompletionListener listener) {
        playSound(mp3, resId, listener);
    }
    
    /**
     * Reset returns the player to idle so it can take a new data source even if it was still
     * playing. Prepare is synchronous, so the clip is loaded before start. The listener is
     * replaced on every call, so a single sound with a null listener clears any chain listener
     * left from before.
     */
    private void playSound(MediaPlayer player, int resId, final MediaPlayer.OnCompletionListener listener) {
        AssetFileDescriptor afd = getResources().openRawResourceFd(resId);
        try {
            player.reset();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
            player.start();
            player.setOnCompletionListener(listener);
        } catch (IllegalArgumentException e) {
            onPlayerException(e);
        } catch (IllegalStateException e) {
            onPlayerException(e);
        } catch (IOException e) {
            onPlayerException(e);
        }
    }
    
    public void playSound(int resId, final int secondResId, final OnCompletionListener listener) {
        playSound(resId, new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playSound2(secondResId, listener);
            }
          }
        );
    }
    
    /**
     * Example: ids A, B and C play as A on mp, then B on mp2 when A ends, then C on mp3 when B
     * ends, and listener fires when C ends.
     */
    public void playSound(int resId, final int secondResId, final int thirdResId, final OnCompletionListener listener) {
        playSound(resId, new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playSound2(secondResId, new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playSound3(thirdResId, listener);
                    }
                });
            }
          }
        );
    }
    
    private void initPlayers() {
        mp.reset();
        mp2.reset();
        mp3.reset();
    }
    
    private void onPlayerException(Throwable t) {
        Log.e("BaseActivity", "Sound could not be played.", t);
        // Stops and resets all three players, not only the one that failed, so no half-finished
        // chain keeps going.
        resetPlayers();
    }
    
    private void resetPlayers() {
        resetPlayer(mp);
        resetPlayer(mp2);
        resetPlayer(mp3);
    }
    
    private void resetPlayer(MediaPlayer player) {
        if (player != null) {
            if (player.isPlaying())
                player.stop();
            player.reset();
        }
    }
}
