/*
 * Runs one of three unrelated jobs picked by kind, using first and second as untyped inputs. Kind
 * 0 merges a DeviceResourceInfo into the repository's ControlCommand cache. Kind 1 sends a
 * tone-file verification intent for a device address. Any other kind saves a bitmap to a file.
 * Callers must pair each kind with the matching argument types, because get casts without checks
 * and a mismatch throws ClassCastException.
 */
package app.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import app.dress.DressViewModel;
import app.utils.AppContext;
import app.utils.FileUtils;
import app.utils.Logger2;
import concurrent.TimedFuture;
import ui.ToastUtils;

import com.oplus.melody.btsdk.protocol.commands.tone.ToneFileVertifyInformation;
import com.oplus.melody.model.db.DeviceResourceInfo;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import com.oplus.melody.model.repository.obtatix.ToneFileVerifyInformationDTO;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.regex.Pattern;

public final class DetailSupplier implements Supplier {
    public final int kind;
    public final Object first;
    public final Object second;

    public DetailSupplier(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
      int i = this.kind;
      String str = null;
      switch (i) {
          case 0:
              DetailRepository2 detailRepository2 = (DetailRepository2)this.first;
              DeviceResourceInfo deviceResourceInfo = (DeviceResourceInfo)this.second;
              // Reuses the cached object when one exists, so existing holders of it see the new
              // paths; otherwise a fresh one is created. It is stored back under the same key at
              // the end.
              ControlCommand controlCommand = (ControlCommand)detailRepository2.detailCache.get(DetailRepository2.cacheKey(deviceResourceInfo.getProductId(), deviceResourceInfo.getColorId()));
              ControlCommand controlCommand2 = controlCommand;
              if (controlCommand == null) {
                  controlCommand2 = new ControlCommand();
              }
              // Every field is overwritten from the entity, including null paths.
              controlCommand2.setProductId(deviceResourceInfo.getProductId());
              controlCommand2.setColorId(deviceResourceInfo.getColorId());
              str = deviceResourceInfo.getModelFilePath();
              controlCommand2.setModelFilePath(str);
              str = deviceResourceInfo.getPicFilePath();
              controlCommand2.setPicFilePath(str);
              StringBuilder sb = new StringBuilder();
              sb.append("updateDetailSource, detailSource: ");
              sb.append(controlCommand2);
              sb.append(", entity: ");
              sb.append(deviceResourceInfo);
              Logger2.debug("DetailRepository", sb.toString());
              detailRepository2.detailCache.put(DetailRepository2.cacheKey(deviceResourceInfo.getProductId(), deviceResourceInfo.getColorId()), controlCommand2);
              return controlCommand2;
          case 1:
              String str2 = (String)this.first;
              ToneFileVerifyInformationDTO toneFileVerifyInformationDTO = (ToneFileVerifyInformationDTO)this.second;
              AtomicInteger atomicInteger = EarphoneRepositoryServerImpl.COUNTER;
              Context context = AppContext.context;
              Pattern pattern = EarphoneHelper.PATTERN;
              // Copies the id, size, CRC32 and name from the DTO into the protocol object that
              // travels as an intent extra.
              ToneFileVertifyInformation toneFileVertifyInformation = new ToneFileVertifyInformation(toneFileVerifyInformationDTO.getId(), toneFileVerifyInformationDTO.getSize(), toneFileVerifyInformationDTO.getCRC32(), toneFileVerifyInformationDTO.getName());
              Intent createIntent = ToastUtils.newIntent(context);
              // The intent carries a fixed param_id, the device address from first and the
              // verification object.
              createIntent.putExtra("param_id", 4159);
              createIntent.putExtra("param_address", str2);
              createIntent.putExtra("param_tone_file_vertify", toneFileVertifyInformation);
              ToastUtils.sendIntent(context, createIntent);
              // Returns right after the intent is sent, yielding a new TimedFuture constructed
              // with five seconds.
              return new TimedFuture<>(5L, TimeUnit.SECONDS);
          default:
              DressViewModel dressViewModel = (DressViewModel)this.first;
              Bitmap bitmap = (Bitmap)this.second;
              // The file name is fixed, so each call overwrites the previous file in the dress
              // cache dir. The File is returned whatever saveBitmap did.
              File file = new File(dressViewModel.getDressCacheDir(), "custom_dress_blur.png");
              FileUtils.saveBitmap(file, bitmap);
              return file;
      }
    }
}
