package com.sellelin.neptun.Manager;

import android.view.View;
import android.widget.EditText;

// Click handler of the add-user dialog, forwarding to ManagerMainActivity.
public final class _$$Lambda$ManagerMainActivity$cfTq94CmHy0BRV91oKtiZSBnlxM implements View.OnClickListener {
   /**
    * These fields hold the activity and four EditText fields, in the order given to the
    * constructor.
    */
   private final ManagerMainActivity f$0;
   private final EditText f$1;
   private final EditText f$2;
   private final EditText f$3;
   private final EditText f$4;

   public _$$Lambda$ManagerMainActivity$cfTq94CmHy0BRV91oKtiZSBnlxM(ManagerMainActivity activity, EditText text, EditText text1, EditText text2, EditText text3) {
      this.f$0 = activity;
      this.f$1 = text;
      this.f$2 = text1;
      this.f$3 = text2;
      this.f$4 = text3;
   }

   @Override
   public final void onClick(View view) {
      // The argument order must match ManagerMainActivity._lambda$addUserDialog$3, with the
      // clicked view passed last.
      ManagerMainActivity._lambda$addUserDialog$3(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, view);
   }
}
