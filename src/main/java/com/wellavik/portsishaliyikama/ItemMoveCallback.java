package com.wellavik.portsishaliyikama;

// Stand-in for the missing ItemMoveCallback, written from its callers (DragDropAdapter, tumliste,
// TeslimAlinacaklar, TeslimEdilecekler, yikamadaOlanlar, hazirdaOlanSiparisler).

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.wellavik.portsishaliyikama.adapter.DragDropAdapter;

/**
 * Lets rows be dragged up and down (no swipe) and reports each step to the adapter. Drags start
 * only from the handle, through StartDragListener.requestDrag, not on long press. The adapter may
 * be null (tumliste attaches one before its list arrives); such a helper then does nothing.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperContract mAdapter;

    public ItemMoveCallback(ItemTouchHelperContract adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        if (mAdapter == null) return false;
        mAdapter.onRowMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (mAdapter != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG
                && viewHolder instanceof DragDropAdapter.DragDropAdapterViewHolder) {
            mAdapter.onRowSelected((DragDropAdapter.DragDropAdapterViewHolder) viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (mAdapter != null && viewHolder instanceof DragDropAdapter.DragDropAdapterViewHolder) {
            mAdapter.onRowClear((DragDropAdapter.DragDropAdapterViewHolder) viewHolder);
        }
    }

    /** Implemented by the activities; the adapter calls it when a row's handle is touched. */
    public interface StartDragListener {
        void requestDrag(RecyclerView.ViewHolder viewHolder);
    }

    /** Implemented by DragDropAdapter. */
    public interface ItemTouchHelperContract {
        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(DragDropAdapter.DragDropAdapterViewHolder myViewHolder);

        void onRowClear(DragDropAdapter.DragDropAdapterViewHolder myViewHolder);
    }
}
