/*
 * Runnable that clears the edited card's field images in the card database, then deletes each
 * entry listed in the app's temporary directory.
 */
package com.fenvatia.android.bcr;

import com.fenvatia.android.bcr.camera.BizCardDatabase;
import com.fenvatia.android.bcr.base.App;

import java.io.File;

final class BizcardEditCleanupTask
  implements Runnable
{
  final ABizcardEdit edit;

  BizcardEditCleanupTask(ABizcardEdit edit)
  {
    this.edit = edit;
  }

  @Override
  public final void run()
  {
    BizCardDatabase.getInstance(this.edit).clearFieldImages(this.edit.bizcard.contactId);
    // Delete every file in the temporary directory
    File tmpDir = new File(App.tmpPath);
    String[] names = tmpDir.list();
    int i = 0;
    // Entries are removed by name one at a time; File.delete removes files and empty directories
    // only, so a non-empty subdirectory stays.
    while (i < names.length)
    {
      File file = new File(tmpDir, names[i]);
      if (file.exists())
        file.delete();
      i++;
    }
  }
}
