/*
 * A data access contract whose members all come from PrefsHelper.
 */
package hp.soft.solution.cachejunk.killcache.utils

import hp.soft.solution.cachejunk.killcache.data.PrefsHelper

interface DataManager:PrefsHelper{

}
