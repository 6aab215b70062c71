/*
 * Closes the shared dialog first, then has the fragment download the APK given by the bean's
 * edition_apk field, read at call time.
 */
package com.school.schoolpassjs.view.fragment

import android.view.View
import com.school.schoolpassjs.model.bean.MyAzjsdBean
import com.school.schoolpassjs.util.DialogUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal suspend fun dismissDialogAndDownload(
    scope: CoroutineScope,
    view: View?,
    dialog: Ref.ObjectRef<DialogUtils>,
    body: Ref.ObjectRef<MyAzjsdBean>,
    fragment: WorkFragment
) {
    dialog.element.dismiss()
    fragment.downLoadApk(body.element.data.edition_apk)


}
