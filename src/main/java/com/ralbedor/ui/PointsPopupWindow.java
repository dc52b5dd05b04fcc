/*
 * A wrap-content popup that shows a points image. The image is chosen either from a PointsReason
 * drawable or from a raw point count. showTimed centres the popup over the parent's window and
 * posts a message that PointsPopupHandler acts on 900 ms later to dismiss it. The handler reads
 * the package-visible context field to decide whether dismissing is still appropriate.
 */
package com.ralbedor.ui;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ralbedor.app.MandalaApplication;
import com.ralbedor.member.R;
import com.ralbedor.util.Logger;

public class PointsPopupWindow extends PopupWindow{

    private ImageView pointImage;

    /**
     * The log tag is the class's simple name.
     */
    private String tag = PointsPopupWindow.class.getSimpleName();

    Context context;

    /**
     * Created at construction with no Looper argument, so it is bound to the constructing thread's
     * Looper. The popup therefore has to be built on a thread that has one, such as the main
     * thread.
     */
    Handler handler = new PointsPopupHandler(this);

    public PointsPopupWindow(Context context, PointsReason reason){
        super(context);
        this.context = context;
        // Logs the reason's text. The reason must not be null, because getText is called on it
        // here.
        Logger.log(tag, "当前加分原因" + reason.getText());
        View view = View.inflate(context, R.layout.popupwindow_points, null);
        this.setContentView(view);
        this.setBackgroundDrawable(null);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pointImage = (ImageView)view.findViewById(R.id.point);
        pointImage.setImageResource(reason.getDrawableRes());
    }

    /**
     * Finds the same point ImageView again and replaces whatever image the reason set.
     */
    public void setPoints(int point){
        ImageView pointImageView = (ImageView)getContentView().findViewById(R.id.point);
        pointImageView.setImageResource(this.getPointsDrawable(point));
    }

    /**
     * Does nothing at all when the debugEnabled flag on MandalaApplication is set: the popup is
     * not shown and no message is posted.
     */
    public void showTimed(View parent){
        if(!MandalaApplication.debugEnabled){
            showAtLocation(parent, Gravity.CENTER, 0, 0);
            // The code 1 is not read by PointsPopupHandler. Any delayed message leads to the
            // dismiss check 900 ms later.
            handler.sendEmptyMessageDelayed(1, 900L);
        }

    }

    /**
     * Swaps the image to the new reason's drawable. It can be called after construction, including
     * while the popup is showing.
     */
    public void setReason(PointsReason reason){
        Logger.log(tag, "当前加分原因" + reason.getText());
        pointImage.setImageResource(reason.getDrawableRes());
    }

    /**
     * Maps a count to its image. For example, 8 gives jifen8fen. Any value not listed, such as 3,
     * 7 or 0, falls back to jifen3fen.
     */
    int getPointsDrawable(int point){
        int drawable = R.drawable.jifen3fen;
        switch (point){
            case 1:drawable = R.drawable.jifen1fen;
                break;
            case 2:drawable = R.drawable.jifen2fen;
                break;
            case 4:drawable = R.drawable.jifen4fen;
                break;
            case 5:drawable = R.drawable.jifen5fen;
                break;
            case 8:drawable = R.drawable.jifen8fen;
                break;
            case 10:drawable = R.drawable.jifen10fen;
                break;
            case 13:drawable = R.drawable.jifen13fen;
                break;
            case 15:drawable = R.drawable.jifen15fen;
                break;
            case 18:drawable = R.drawable.jifen18fen;
                break;
            case 30:drawable = R.drawable.jifen30fen;
                break;
        }
        return drawable;
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }
}
