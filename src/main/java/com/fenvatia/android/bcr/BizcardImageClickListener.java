/*
 * Routes clicks on the card image screen by view id. Most buttons first close the options popup,
 * then open a numbered dialog, start the card editor or turn on the note's cursor. The more button
 * toggles that popup instead. Dialogs 3 to 7 opened here are the ones the action dismiss listener
 * closes.
 */
package com.fenvatia.android.bcr;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import mellerel.plate.number.R;

final class BizcardImageClickListener
  implements View.OnClickListener
{
  final ABizcardImage image;

  BizcardImageClickListener(ABizcardImage image)
  {
    this.image = image;
  }

  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.bizcard_image_more_edit:
      this.image.dismissMorePopup();
      // On the main image screen the editor opens as a child with isMain false; otherwise this
      // screen finishes, so the image and edit screens do not keep opening each other.
      if (this.image.isMain)
      {
        Intent intent = new Intent(this.image, ABizcardEdit.class);
        intent.putExtra("bizId", String.valueOf(this.image.bizcard.contactId));
        intent.putExtra("isMain", false);
        this.image.startActivityForResult(intent, 102);
        break;
      }
      this.image.finish();
      break;
    case R.id.bizcard_image_more_delete:
      this.image.dismissMorePopup();
      this.image.showDialog(1);
      break;
    case R.id.bizcard_image_more_export:
      this.image.dismissMorePopup();
      this.image.showDialog(10);
      break;
    case R.id.bizcard_image_more_share:
      this.image.dismissMorePopup();
      this.image.showDialog(2);
      break;
    // Rotate only closes the popup; no rotation is done here.
    case R.id.bizcard_image_rotate:
      this.image.dismissMorePopup();
      break;
    case R.id.bizcard_image_delete:
      this.image.dismissMorePopup();
      this.image.showDialog(1);
      break;
    case R.id.bizcard_image_more:
      // Toggle: a second press on the more button closes the popup.
      if (this.image.optionsPopup.isShowing())
      {
        this.image.optionsPopup.dismiss();
        break;
      }
      // The popup is anchored top right and pushed down by the window top plus the button's bottom
      // edge, less 5 pixels; a window top of 50 and a bottom of 80 gives y = 125.
      this.image.optionsPopup.showAtLocation(this.image.moreButton, Gravity.TOP | Gravity.RIGHT, 0, this.image.windowTop + this.image.moreButton.getBottom() - 5);
      break;
    case R.id.bizcard_image_note:
      this.image.dismissMorePopup();
      // Only the cursor is turned on; the note box is not given focus here.
      this.image.noteEdit.setCursorVisible(true);
      break;
    case R.id.bizcard_image_tel:
      this.image.dismissMorePopup();
      this.image.showDialog(3);
      break;
    case R.id.bizcard_image_sms:
      this.image.dismissMorePopup();
      this.image.showDialog(4);
      break;
    case R.id.bizcard_image_email:
      this.image.dismissMorePopup();
      this.image.showDialog(5);
      break;
    case R.id.bizcard_image_web:
      this.image.dismissMorePopup();
      this.image.showDialog(6);
      break;
    case R.id.bizcard_image_address:
      this.image.dismissMorePopup();
      this.image.showDialog(7);
      break;
    default:
      break;
    }
  }
}
