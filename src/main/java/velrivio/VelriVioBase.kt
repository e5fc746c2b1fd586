package velrivio

import activity.BaseViewModel

/**
 * 自动调节音量
 */
class VelriVioBase : BaseViewModel()
