package com.fenvalio.android.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.fenvalio.android.maps.renderoption.DrawableOption;
import com.fenvalio.maps.Overlay.ItemsOverlayAdapter;
import com.fenvalio.maps.Overlay.ItemsOverlayList;
import com.fenvalio.maps.Texture.UtilTextureBase;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * populate() caches the items, and ItemsOverlayList tracks focus, sort order and spans by reading
 * them through mAdapter.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem>  extends Overlay implements Overlay.Snappable{
    /**
     * 集合元素
     * */
    private ArrayList<Item> mItems = null;
    private ItemsOverlayList mList = null;

    /**
    * You can register a {@link OnFocusChangeListener} to receive a message when
    * the focused item changes.
     * */
    public interface OnFocusChangeListener {
        void onFocusChanged(ItemizedOverlay<?> overlay, OverlayItem newFocus);
    }

    private OnFocusChangeListener mFocusListener = null;

    /**
     * -1 means nothing has been focused before.
     */
    private int mLastFocusID = -1;
    private ItemsOverlayAdapter mAdapter = new ItemsOverlayAdapter() {
        // curFocus may be -1 or out of range. getItem then returns null, and the listener is told
        // the focus is null.
        public void onFocusChanged(int lastFocus, int curFocus) {
            Item item = getItem(curFocus);
            mLastFocusID = lastFocus;
            if (mFocusListener != null) {
                mFocusListener.onFocusChanged(ItemizedOverlay.this, item);
            }
        }

        @Override
        public OverlayItem getItemObject(int index) {
            return getItem(index);
        }

        @Override
        public int getItemCount() {
            return size();
        }
    };

    private Object mLock;

    public ItemizedOverlay(Drawable defaultMarker) {
        mList = new ItemsOverlayList(mAdapter);
        // mLock guards the swap of mItems in populate() against draw().
        mLock = new Object();
    }

    /**
     * This method should be called by the subclass to populate the list
     * of {@link OverlayItem}s that will be displayed by the ItemizedOverlay.
     */
    protected void populate() {
        synchronized( mLock ) {
            // The full list is built before it is swapped in, so draw() never sees a half-filled
            // list.
            ArrayList<Item> arrItems = new ArrayList<Item>();
            Item item = null;
            for (int i = 0, cnt = size(); i < cnt; i++) {
                item = createItem(i);
                arrItems.add(item);
            }
            mItems = new ArrayList<Item>( arrItems );
            mList.notifyDataSetChanged();
        }
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
    }

    /**
     * 设置焦点监听
     * */
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        mFocusListener = l;
    }

    public int getLonSpanE6() {
        return mList.getLonSpanE6();
    }

    public int getLatSpanE6() {
        return mList.getLatSpanE6();
    }

    /**
     * Returns the index of the last item focused.
     * */
    public final int getLastFocusedIndex() {
        return mLastFocusID;
    }

    protected void setLastFocusedIndex(int i) {
        mLastFocusID = i;
    }

    @Override
    public boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView) {
        Point hotPoint = new Point(x, y);
        int itm = mList.onSnapToItem(hotPoint, snapPoint, mapView);
        return ( itm != -1 );
    }

    @Override
    public void draw(GL10 gl, MapView mapView, boolean shadow) {
        synchronized( mLock ) {
            // Unfocused items are drawn in the list's sort order, and the focused item is drawn
            // last so it sits on top. When getFocusable() is false, the focused item is drawn in
            // neither pass.
            int focusid = getFocusID();
            for (int i = 0, cnt = size(); i < cnt; i++) {//先绘制集合点
                int j = mList.getSortIndex(i);
                if (j != focusid ) {
                    drawItem( gl, mapView, j, shadow, DrawableOption.STATE_NORMAL );
                }
            }

            if (mList.getFocusable() && focusid != -1 ) { //最后绘制焦点
                drawItem( gl, mapView, focusid, shadow, DrawableOption.STATE_FOCUSED );
            }
        }
    }

    private void drawItem( GL10 gl, MapView mapView, int i, boolean shadow, int iType ) {
        // The shadow pass draws nothing.
        if (shadow) {
            return;
        }
        OverlayItem item = mAdapter.getItemObject(i);
        if( item == null ) {
            return;
        }
        GeoPoint gPtItem = item.getPoint();
        Drawable drClick = null;
        // iType 3 为焦点项，使用状态 4 的 Marker
        switch( iType ) {
        case DrawableOption.STATE_NORMAL:
            drClick = item.getMarker(OverlayItem.ITEM_STATE_NORMAL_MASK);
            break;
        case DrawableOption.STATE_PRESSED:
            drClick = item.getMarker(OverlayItem.ITEM_STATE_PRESSED_MASK);
            break;
        case DrawableOption.STATE_SELECTED:
            drClick = item.getMarker(OverlayItem.ITEM_STATE_SELECTED_MASK);
            break;
        case DrawableOption.STATE_FOCUSED:
            drClick = item.getMarker(OverlayItem.ITEM_STATE_FOCUSED_MASK);
            break;
        default:
            drClick = item.getMarker(OverlayItem.ITEM_STATE_NORMAL_MASK);
            break;
        }

        DrawableOption drClOpt = new DrawableOption();
        MapViewRender render = mapView.getMapViewRender();
        render.drawDrawable( gl, drClOpt, drClick, gPtItem );
    }

    public GeoPoint getCenter() {
        return mList.getCenter();
    }

    protected int getIndexToDraw(int drawingOrder) {
        if (mList == null) {
            return -1;
        }
        return mList.getSortIndex(drawingOrder);
    }

    public final Item getItem(int i) {
        // Any index outside the list, including -1, gives null.
        if (i < 0 || i >= mItems.size()) {
            return null;
        }
        return mItems.get(i);
    }

    /**
     * Handles a tap on the map: updates the focused item and redraws
     * the map view if the focus changed.
     */
    @Override
    public boolean onTap(GeoPoint gPtClick, MapView mapView ) {
        // Focus is sampled before and after the tap, and the view is redrawn only if it changed.
        // onTap(int) runs even when the list reports no hit.
        Point ptClick=  mapView.getProjection().toPixels( gPtClick, null );
        int oldID = mList.getFocusID();
        boolean r = mList.onTap(ptClick, mapView);
        int newID = mList.getFocusID();
        onTap(newID);
        if( oldID != newID ) {
            mapView.invalidate();
        }
        return r;
    }

    /**
     * Called with the index of the tapped item. The default implementation
     * sets the focus to that item if it is not focused yet and returns
     * <code>false</code>.
     */
    protected boolean onTap(int i) {
        // For i = -1, getItem returns null, so setFocus clears the focus.
        if (i != mList.getFocusID()) {
            setFocus(getItem(i));
        }
        return false;
    }

    /**
     * 是否绘制焦点的Marker
     * */
    public void setDrawFocusedItem(boolean draw) {
        mList.setFocusable(draw);
    }

    /**
     * @return the currently focussed item, or <code>null</code> if no item
     *         has the focus.
     */
    public Item getFocus() {
        int index =  mList.getFocusID();
        return getItem( index );
    }

    public int getFocusID() {
        return mList.getFocusID();
    }

    /**
     * 设置是否常显示焦点
     */
    public void showFocusAlways(boolean isAlwaysShowFocus) {
        mList.showFocusAlways(isAlwaysShowFocus);
    }

    /**
     * Sets the focus to the given item. The item must already have been added
     * to this ItemizedOverlay.
     *
     * @param item
     *            the new focussed item or <code>null</code> to clear the
     *            focus.
     */
    public void setFocus(Item item) {
    	int index = -1;
    	if( item != null ){
    		index = mList.getItemID(item);
    	}
        mList.setFocusID(index);
    }

    public void setFocusID( int index ) {
        mList.setFocusID( index );
    }

    /**
     * Returns the item next to (or before) the focused item, or to the last
     * focused item if nothing is focused. If neither exists, the first item
     * is returned.
     *
     * @param forwards
     *            <code>true</code> for the next item, <code>false</code> for
     *            the previous item.
     * @return the item, or <code>null</code> if there is none.
     */
    public final Item nextFocus(boolean forwards) {
        // There is no wrap-around. With 3 items and focus on 2, moving forwards returns null and
        // moving backwards returns item 1. With no current focus, the step starts from
        // mLastFocusID.
        Item item = null;

        int size = size();
        if (size == 0) {
            return item;
        }

        int curIndex =  mList.getFocusID();
        if( curIndex == -1 && mLastFocusID == -1 ) {
            item = getItem(0);
        } else {
            int nextIndex = -1;
            if( curIndex != -1 ) {
                nextIndex = curIndex;
            } else {
                nextIndex = mLastFocusID;
            }

            if (forwards) {
                if (nextIndex != size - 1) {
                    item = getItem(nextIndex + 1);
                }
            } else {
                if (nextIndex != 0) {
                    item = getItem(nextIndex - 1);
                }
            }
        }
        return item;
    }

    /**
     * A factory method to create new OverlayItems. This method is called by
     * the {@link ItemizedOverlay#populate()} method.
     *
     * @param i
     *            the index of the item to be created.
     * @return the item at the given index.
     */
    protected abstract Item createItem(int i);

    /**
     * The number of items in this ItemizedOverlay. This is called by the
     * {@link ItemizedOverlay#populate()} method to know when to stop
     * creating items.
     */
    public abstract int size();

    /**
     * Sets the bounds of the Drawable so that it is centered on the point.
     */
    public static Drawable boundCenter(Drawable balloon) {
        if (balloon == null) {
            return null;
        }
        return boundEdit(balloon, UtilTextureBase.BoundType.BOUND_TYPE_CENTER);
    }

    public static Drawable boundCenterBottom(Drawable balloon) {
        if (balloon == null) {
            return null;
        }
        return boundEdit(balloon, UtilTextureBase.BoundType.BOUND_TYPE_BOTTOM_CENTER);
    }
    
    private static Drawable boundEdit( Drawable d, UtilTextureBase.BoundType eType ) {
        // BOUND_TYPE_INIT returns null and leaves the Drawable untouched.
        if( d == null || eType == UtilTextureBase.BoundType.BOUND_TYPE_INIT ) {
            return null;
        }

        Rect rc = d.getBounds();
        
        // Empty bounds are replaced by the intrinsic size before the anchor is placed.
        if (rc.height() == 0 || rc.width() == 0) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        
        rc = d.getBounds();
        int width = rc.width();
        int height = rc.height();
        // Point (0,0) becomes the anchor. A 40x60 marker gets (-20,-60,20,0) for bottom-centre and
        // (-20,-30,20,30) for centre. An odd width of 41 halves to 20, so the rect is 40 wide.
        width = width/2;
        int top = -height;
        int bottom = 0;
        
        if( eType == UtilTextureBase.BoundType.BOUND_TYPE_CENTER ) {
            top = top/2;
            bottom = height/2;
        }
        Rect rcA = new Rect( -width, top, width, bottom );
        d.setBounds( rcA );
        return d;
    }
}
