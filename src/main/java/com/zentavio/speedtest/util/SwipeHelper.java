/*
 * An ItemTouchHelper callback for left swipes that attaches itself to the RecyclerView in its
 * constructor. onChildDraw shrinks the swipe distance to the total button width and paints the
 * buttons behind the row. onSwiped records the open row and its buttons. A GestureDetector, fed by
 * an item-touch listener, turns the next tap into a button click or a close. Button lists are
 * built on demand through instantiateUnderlayButton and cached per adapter position in
 * buttonsBuffer.
 */
package com.zentavio.speedtest.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Swiping a row to the left uncovers the buttons that instantiateUnderlayButton adds; the row
 * stays open until a tap: a tap on a button calls its listener with the row's position.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {

    private final RecyclerView recyclerView;
    private final float buttonWidth, textSize;
    /**
     * Cache of button lists by adapter position; it is cleared on each swipe and close, and
     * refilled as rows are drawn.
     */
    private final Map<Integer, List<UnderlayButton>> buttonsBuffer = new HashMap<>();
    private List<UnderlayButton> buttons = new ArrayList<>();
    /**
     * Adapter position of the open row, or -1 when none is open; taps are only watched while it is
     * 0 or more.
     */
    private int swipedPos = -1;
    private final GestureDetector gestureDetector;

    public SwipeHelper(Context context, RecyclerView recyclerView) {
        super(0, ItemTouchHelper.LEFT);
        this.recyclerView = recyclerView;
        float density = context.getResources().getDisplayMetrics().density;
        // 90 dp per button and 14 dp text, converted to pixels; at density 2 a button is 180 px
        // wide.
        buttonWidth = 90 * density;
        textSize = 14 * density;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Saved first because closeSwipedRow resets swipedPos to -1 before the listener is
                // called.
                int pos = swipedPos;
                for (UnderlayButton button : buttons) {
                    if (button.clickRegion != null && button.clickRegion.contains(e.getX(), e.getY())) {
                        closeSwipedRow();
                        button.listener.onClick(pos);
                        return true;
                    }
                }
                closeSwipedRow();
                return false;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (swipedPos >= 0) {
                    gestureDetector.onTouchEvent(e);
                }
                // Returning false leaves every event to the RecyclerView; the detector only
                // observes.
                return false;
            }
        });
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    @Override
    public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int pos = viewHolder.getAdapterPosition();
        // Swiping a different row closes the one already open.
        if (swipedPos >= 0 && swipedPos != pos) {
            closeSwipedRow();
        }
        swipedPos = pos;
        buttons = buttonsFor(viewHolder, pos);
        // Emptied so that lists cached for other positions do not outlive a change of the open
        // row; only this row's list is put back.
        buttonsBuffer.clear();
        buttonsBuffer.put(pos, buttons);
        // Regions of the open row, also when nothing has been drawn yet.
        View item = viewHolder.itemView;
        // With 2 buttons of 180 px the translation is -360, so each recorded region is 180 px
        // wide.
        placeButtons(null, item, buttons, -buttons.size() * buttonWidth);
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // A tenth of the default fling speed is enough to count as a swipe.
        return 0.1f * defaultValue;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int pos = viewHolder.getAdapterPosition();
        float translationX = dX;
        View itemView = viewHolder.itemView;
        // Only leftward swipes of a laid-out row with a valid position get buttons; any other case
        // is drawn with the raw dX.
        if (pos >= 0 && actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0 && itemView.getWidth() > 0) {
            List<UnderlayButton> rowButtons = buttonsFor(viewHolder, pos);
            // The row slides only as far as its buttons are wide, so it stays open after a swipe.
            translationX = dX * rowButtons.size() * buttonWidth / itemView.getWidth();
            // Example: width 1080, 2 buttons of 180 px and dX -1080 at full swipe give
            // translationX -360, which placeButtons splits between the buttons.
            placeButtons(c, itemView, rowButtons, translationX);
        }
        super.onChildDraw(c, rv, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    private List<UnderlayButton> buttonsFor(RecyclerView.ViewHolder viewHolder, int pos) {
        // Builds a row's buttons once through instantiateUnderlayButton and reuses them until the
        // buffer is cleared.
        List<UnderlayButton> list = buttonsBuffer.get(pos);
        if (list == null) {
            list = new ArrayList<>();
            instantiateUnderlayButton(viewHolder, list);
            buttonsBuffer.put(pos, list);
        }
        return list;
    }

    private void placeButtons(Canvas c, View itemView, List<UnderlayButton> rowButtons, float translationX) {
        float right = itemView.getRight();
        // Each button gets an equal share of the revealed width, so the regions grow with the
        // swipe; the first button in the list is the rightmost.
        float each = rowButtons.isEmpty() ? 0 : -translationX / rowButtons.size();
        for (UnderlayButton button : rowButtons) {
            float left = right - each;
            RectF rect = new RectF(left, itemView.getTop(), right, itemView.getBottom());
            button.clickRegion = rect;
            if (c != null) {
                button.onDraw(c, rect, textSize, itemView.getContext());
            }
            right = left;
        }
    }

    private void closeSwipedRow() {
        int pos = swipedPos;
        swipedPos = -1;
        buttons = new ArrayList<>();
        buttonsBuffer.clear();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The bound check skips positions past the adapter's end; notifyItemChanged asks for that
        // row to be rebound and redrawn.
        if (pos >= 0 && adapter != null && pos < adapter.getItemCount()) {
            adapter.notifyItemChanged(pos);
        }
    }

    public static class UnderlayButton {
        private final String text;
        private final int imageResId;
        private final int color;
        private final UnderlayButtonClickListener listener;
        /**
         * Screen rectangle set by placeButtons; it is null until the row has been placed, and such
         * a button never matches a tap.
         */
        private RectF clickRegion;

        public UnderlayButton(String text, int imageResId, int color, UnderlayButtonClickListener listener) {
            this.text = text;
            this.imageResId = imageResId;
            this.color = color;
            this.listener = listener;
        }

        void onDraw(Canvas c, RectF rect, float textSize, Context context) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(color);
            c.drawRect(rect, p);
            float textY = rect.centerY() + textSize / 2;
            Drawable icon = imageResId != 0 ? ContextCompat.getDrawable(context, imageResId) : null;
            if (icon != null) {
                // The icon is a square 2 x textSize wide ending at the center line, and the text
                // baseline then moves to 1.5 x textSize below center; without an icon, the
                // baseline sits half a text size below center.
                int half = (int) textSize;
                icon.setBounds((int) rect.centerX() - half, (int) rect.centerY() - 2 * half,
                        (int) rect.centerX() + half, (int) rect.centerY());
                icon.draw(c);
                textY = rect.centerY() + textSize * 1.5f;
            }
            p.setColor(Color.WHITE);
            p.setTextSize(textSize);
            p.setTextAlign(Paint.Align.CENTER);
            c.drawText(text, rect.centerX(), textY, p);
        }
    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }
}
