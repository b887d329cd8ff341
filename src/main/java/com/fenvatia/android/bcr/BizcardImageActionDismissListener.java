/*
 * Action callback for the card image screen that closes the dialog matching an action code. Codes
 * 1 to 5 map to dialogs 3 to 7, so code 3 closes dialog 5, and other codes are ignored.
 */
package com.fenvatia.android.bcr;

import com.fenvatia.android.bcr.camera.ActionListener;

final class BizcardImageActionDismissListener
  implements ActionListener
{
  final ABizcardImage image;

  BizcardImageActionDismissListener(ABizcardImage image)
  {
    this.image = image;
  }

  @Override
  public final void onAction(int actionCode)
  {
    switch (actionCode)
    {
    case 1:
      this.image.dismissDialog(3);
      break;
    case 2:
      this.image.dismissDialog(4);
      break;
    case 3:
      this.image.dismissDialog(5);
      break;
    case 4:
      this.image.dismissDialog(6);
      break;
    case 5:
      this.image.dismissDialog(7);
      break;
    default:
      break;
    }
  }
}
