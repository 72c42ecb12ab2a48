// Stand-in for CircularMusicProgressBar (info.abdolahi), which no registry here serves (it is
// published on JitPack only). A plain ImageView plus the setValue the level cards call.
package info.abdolahi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircularMusicProgressBar extends ImageView {

    public CircularMusicProgressBar(Context context) {
        super(context);
    }

    public CircularMusicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularMusicProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Progress in percent (0 to 100); the stand-in draws only its image.
     */
    public void setValue(float value) {
    }
}
