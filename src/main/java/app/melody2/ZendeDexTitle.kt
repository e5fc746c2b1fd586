/*
 * Chooses the spatial-audio title for a device by matching its model and serial number against the
 * whitelist and reading the matched product's spatialDescriptionType.
 */
package app.melody2

import app.utils.AppContext
import com.ixlalor.twspods.R
import melody.whitelist.WhiteListRepository

/**
 * 空间音频标题
 */
 fun getZendeDexTitle(model:String,sn:String):String{
    val repository = WhiteListRepository.getInstance()
     val whiteList =  repository.getWhiteList()
    val productInfo = repository.matchInList(whiteList, model, sn)
    // Types 2, 3 and 4 each pick their own string. Type 1, any other value, or no match at all
    // gives the default title.
    return when(productInfo?.function?.spatialDescriptionType){
        1->{
            AppContext.context.getString(R.string.melody_ui_pref_spatial_audio_title)
        }
        2->{
            AppContext.context.getString(R.string.melody_ui_spatial_sound_title_new)
        }
        3->{
            AppContext.context.getString(R.string.melody_ui_pref_spatial_audio_title_new)
        }
        4->{
            AppContext.context.getString(R.string.melody_ui_spatial_sound_title_ops)
        }
        else ->{
            AppContext.context.getString(R.string.melody_ui_pref_spatial_audio_title)
        }

    }
}
