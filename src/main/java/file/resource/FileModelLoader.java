package file.resource;

import loader.BaseDao;
import loader.EncryptConsumer;

import engine.Resource;

import java.io.File;

public class FileModelLoader implements EncryptConsumer {
    @Override // loader.EncryptConsumer
    public boolean handles(Object obj, BaseDao baseDao) {
        // Any non-File argument throws ClassCastException here, so every File is accepted and
        // nothing else is.
        File file = (File) obj;
        return true;
    }

    @Override // loader.EncryptConsumer
    public Resource buildLoadData(Object obj, int i3, int i4, BaseDao baseDao) {
        // The size and i3/i4 arguments are ignored; the resource wraps the file itself.
        return new FileResource((File) obj);
    }
}
