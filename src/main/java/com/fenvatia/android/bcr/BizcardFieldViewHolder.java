/*
 * Caches one field row's type icon, value box and delete button, and is stored as the row's tag so
 * a recycled row skips findViewById.
 */
package com.fenvatia.android.bcr;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

final class BizcardFieldViewHolder
{
  Button deleteButton;
  ImageView typeIcon;
  EditText valueField;
  final BizcardFieldAdapter adapter;

  BizcardFieldViewHolder(BizcardFieldAdapter adapter)
  {
    this.adapter = adapter;
  }
}
