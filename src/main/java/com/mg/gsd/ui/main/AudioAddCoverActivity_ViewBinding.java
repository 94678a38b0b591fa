/*
 * Binds the ten annotated views of AudioAddCoverActivity by id and clears them again on unbind.
 * The one-argument constructor looks the views up in the activity window's decor view, while the
 * two-argument one takes any root view. Each lookup goes through Utils.findRequiredViewAsType,
 * which fails when a view is missing or has another type, naming the field in its message. unbind
 * may run only once: it drops its reference to the activity first, so a second call throws.
 */
package com.mg.gsd.ui.main;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mg.gsd.R;

public class AudioAddCoverActivity_ViewBinding implements Unbinder
{
    /**
     * Activity whose fields are bound; null once unbind has run.
     */
    private AudioAddCoverActivity target;
    @UiThread
    public AudioAddCoverActivity_ViewBinding(AudioAddCoverActivity target)
    {
        // Uses the window's whole decor view, so the layout must already be set, as onCreate does
        // before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AudioAddCoverActivity_ViewBinding(AudioAddCoverActivity target, View source)
    {
        this.target = target;

        target.mAudioTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mAudioTitle'", TextView.class);
        target.mArtistTv = Utils.findRequiredViewAsType(source, R.id.tv_artist, "field 'mArtistTv'", TextView.class);
        target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mDurationTv'", TextView.class);
        target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.cover_img, "field 'mAnchorIv'", ImageView.class);
        target.mTitleEt = Utils.findRequiredViewAsType(source, R.id.title_et, "field 'mTitleEt'", EditText.class);
        target.mArtistEt = Utils.findRequiredViewAsType(source, R.id.artist_et, "field 'mArtistEt'", EditText.class);
        target.mAlbumEt = Utils.findRequiredViewAsType(source, R.id.album_et, "field 'mAlbumEt'", EditText.class);
        target.mDateEt = Utils.findRequiredViewAsType(source, R.id.date_et, "field 'mDateEt'", EditText.class);
        target.mCommentEt = Utils.findRequiredViewAsType(source, R.id.comment_et, "field 'mCommentEt'", EditText.class);
        target.mCoverImg = Utils.findRequiredViewAsType(source, R.id.add_img, "field 'mCoverImg'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        AudioAddCoverActivity target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that a repeated call hits the check above.
        this.target = null;

        target.mAudioTitle = null;
    
        target.mArtistTv = null;
    
        target.mDurationTv = null;
    
        target.mAnchorIv = null;
    
        target.mTitleEt = null;
    
        target.mArtistEt = null;
    
        target.mAlbumEt = null;
    
        target.mDateEt = null;
    
        target.mCommentEt = null;
    
        target.mCoverImg = null;
    }
}
