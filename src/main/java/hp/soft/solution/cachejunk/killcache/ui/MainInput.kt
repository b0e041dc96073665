/*
 * Empty marker interface that MainViewModel implements and exposes as its input view.
 */
package hp.soft.solution.cachejunk.killcache.ui

interface MainInput{}
