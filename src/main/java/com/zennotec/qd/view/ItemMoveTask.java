/*
 * A delayed task that flies a snapshot of a tapped display-grid entry via the popup's animateMove
 * and then marks that entry's position for removal in the display adapter. onItemClick posts it
 * when the entry's category equals currentCategory.
 */
package com.zennotec.qd.view;

import android.content.ContentValues;
import android.widget.ImageView;

class ItemMoveTask
  implements Runnable
{
  ItemMoveTask(NavEditPopup popup, ImageView moveImageView, int[] startLocation, ContentValues channel, int position)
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
      // endLocation stays {0, 0}, so the translation ends at zero offset; passing dragGrid sends
      // MoveAnimationListener down its DragGrid branch.
      this.popup.animateMove(this.moveImageView, this.startLocation, endLocation, this.channel, this.popup.dragGrid);
      this.popup.channelAdapter.setRemove(this.position);
    }
    catch (Exception e)
    {
    }
  }
  private final ImageView moveImageView;
  private final int[] startLocation;
  private final ContentValues channel;
  private final int position;
  final NavEditPopup popup;
}
