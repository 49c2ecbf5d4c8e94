/*
 * A delayed task that flies a snapshot of a tapped display-grid entry via animateMove and then
 * marks its position for removal in the display adapter. onItemClick posts it for entries of
 * category 2, after appending them to category2Items.
 */
package com.zennotec.qd.view;

import android.content.ContentValues;
import android.widget.ImageView;

class ItemMoveTaskD
  implements Runnable
{
  ItemMoveTaskD(NavEditPopup popup, ImageView moveImageView, int[] startLocation, ContentValues channel, int position)
  {
    this.popup = popup;
    this.moveImageView = moveImageView;
    this.startLocation = startLocation;
    this.channel = channel;
    this.position = position;
  }

  @Override
  public void run()
  {
    try
    {
      int[] endLocation = new int[2];
      // endLocation stays {0, 0}, so the translation ends at zero offset; dragGrid as target
      // selects MoveAnimationListener's DragGrid branch.
      this.popup.animateMove(this.moveImageView, this.startLocation, endLocation, this.channel, this.popup.dragGrid);
      this.popup.channelAdapter.setRemove(this.position);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  private final ImageView moveImageView;
  private final int[] startLocation;
  private final ContentValues channel;
  private final int position;
  final NavEditPopup popup;
}
