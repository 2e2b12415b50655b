/*
 * Keeps one shared recognizer behind a lazily created singleton. detect passes the context and
 * image bytes straight to that recognizer and returns its IDCard result.
 */
package io.github.prirotra.iddetect;

import android.content.Context;

import com.ym.idcard.reg.engine.IDCardRecognizer;

import io.github.prirotra.iddetect.model.IDCard;

public class IDDetectGo {
    private static volatile IDDetectGo instance;
    private IDCardRecognizer detector = new IDCardRecognizer();

    public static IDDetectGo getInstance(){
        // The volatile field and the second check inside the lock together ensure that only one
        // instance is ever built.
        if(instance == null){
            synchronized (IDDetectGo.class){
                if(instance == null){
                    instance = new IDDetectGo();
                }
            }
        }
        return instance;
    }

    /**
     * 证件识别
     * @param imgData 图片数据
     */
    public IDCard detect(Context context, byte[] imgData) {
        return detector.recognize(context, 2, imgData, null);
    }
}
