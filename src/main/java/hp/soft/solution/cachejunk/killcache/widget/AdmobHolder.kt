/*
 * An open view holder that extends BaseViewHolderAnthi and adds no members of its own.
 */
package hp.soft.solution.cachejunk.killcache.widget

import android.view.View

open class AdmobHolder(view: View) : BaseViewHolderAnthi(view)
