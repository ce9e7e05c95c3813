package com.zalriria.android.fun4kids.kidsmathlite;

import android.content.res.AssetFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records every clip that a MediaPlayer is given, in order; each lasts DURATION ms.
 */
class Sounds {
    static final int DURATION = 100;
    /** Written by whichever thread plays: the menu plays from its timer thread. */
    final List<DataSource> played = Collections.synchronizedList(new ArrayList<>());

    Sounds() {
        // All clips lie in the one resource apk, so a clip is told by its offset there.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(DURATION, 0);
        });
    }

    static DataSource of(int resId) {
        try (AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getResources().openRawResourceFd(resId)) {
            return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The clips given so far, as raw ids out of the candidates. */
    List<Integer> ids(int... candidates) {
        List<Integer> ids = new ArrayList<>();
        for (DataSource source : played) {
            for (int id : candidates) {
                if (of(id).equals(source)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    boolean last(int resId) {
        return !played.isEmpty() && of(resId).equals(played.get(played.size() - 1));
    }
}
