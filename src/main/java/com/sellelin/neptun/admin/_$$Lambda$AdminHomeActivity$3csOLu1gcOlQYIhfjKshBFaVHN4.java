package com.sellelin.neptun.admin;

import android.view.View;
import android.widget.EditText;

// Click handler of the add-user dialog, forwarding to AdminHomeActivity.
public final class _$$Lambda$AdminHomeActivity$3csOLu1gcOlQYIhfjKshBFaVHN4 implements View.OnClickListener {
   /**
    * These fields hold the activity and four EditText fields, in constructor order.
    */
   private final AdminHomeActivity f$0;
   private final EditText f$1;
   private final EditText f$2;
   private final EditText f$3;
   private final EditText f$4;

   public _$$Lambda$AdminHomeActivity$3csOLu1gcOlQYIhfjKshBFaVHN4(AdminHomeActivity activity, EditText text, EditText text1, EditText text2, EditText text3) {
      this.f$0 = activity;
      this.f$1 = text;
      this.f$2 = text1;
      this.f$3 = text2;
      this.f$4 = text3;
   }

   @Override
   public final void onClick(View view) {
      // The argument order must match AdminHomeActivity._lambda$addUserDialog$9, with the clicked
      // view passed last.
      AdminHomeActivity._lambda$addUserDialog$9(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, view);
   }
}
