package org.caltavio.keos.cloud.client;

import org.apache.http.entity.mime.MultipartEntity;

/*
 * 업로드용 멀티파트 엔티티 (KeosHTTP.uploadFile가 FileBody를 추가합니다)
 */
public class ProgressMultiPartEntity extends MultipartEntity {
}
