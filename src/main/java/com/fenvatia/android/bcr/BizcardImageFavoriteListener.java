/*
 * Keeps the card's membership in the common group in step with a check box. Checking adds the
 * card, unchecking removes it, and each change shows a short toast.
 */
package com.fenvatia.android.bcr;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.fenvatia.android.bcr.camera.BizCardDatabase;

import mellerel.plate.number.R;

final class BizcardImageFavoriteListener
  implements CompoundButton.OnCheckedChangeListener
{
  final ABizcardImage image;

  BizcardImageFavoriteListener(ABizcardImage image)
  {
    this.image = image;
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // While commonlyChecked is set, the change goes to clearCommonlyChecked and the database is
    // left as it is.
    if (this.image.commonlyChecked)
    {
      ABizcardImage.clearCommonlyChecked(this.image);
    }
    else if (isChecked)
    {
      BizCardDatabase.getInstance(this.image).addCardToCommonGroup(this.image.bizcard.contactId);
      Toast.makeText(this.image, R.string.bizcard_image_commonly_on, Toast.LENGTH_SHORT).show();
    }
    else
    {
      BizCardDatabase.getInstance(this.image).removeCardFromCommonGroup(this.image.bizcard.contactId);
      Toast.makeText(this.image, R.string.bizcard_image_commonly_off, Toast.LENGTH_SHORT).show();
    }
  }
}
