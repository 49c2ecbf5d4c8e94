/*
 * Finishes a flight started by NavEditPopup.animateMove. It removes the flying snapshot, reveals
 * the item that was kept hidden on the receiving adapter, drops the source item from the other
 * adapter and clears the popup's animating flag so the next tap is accepted.
 */
package com.zennotec.qd.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;

class MoveAnimationListener
  implements Animation.AnimationListener
{
  MoveAnimationListener(NavEditPopup popup, ViewGroup moveViewGroup, View moveView, GridView targetGridView)
  {
    this.popup = popup;
    this.moveViewGroup = moveViewGroup;
    this.moveView = moveView;
    this.targetGridView = targetGridView;
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    this.moveViewGroup.removeView(this.moveView);
    // A DragGrid target means the entry left the display grid, so the hidden adapter is revealed
    // and the display adapter drops its marked item. Any other grid, or null, takes the opposite
    // direction.
    if ((this.targetGridView instanceof DragGrid))
    {
      this.popup.hiddenAdapter.setVisible(true);
      this.popup.hiddenAdapter.notifyDataSetChanged();
      this.popup.channelAdapter.remove();
    }
    else
    {
      this.popup.channelAdapter.setVisible(true);
      this.popup.channelAdapter.notifyDataSetChanged();
      this.popup.hiddenAdapter.remove();
    }
    // This is reset last, so a tap that arrives while the flight runs is still rejected by
    // onItemClick.
    this.popup.animating = false;
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
  }

  private final ViewGroup moveViewGroup;
  private final View moveView;
  private final GridView targetGridView;
  final NavEditPopup popup;
}
