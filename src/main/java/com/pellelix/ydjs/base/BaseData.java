package com.pellelix.ydjs.base;

/**
 * 数据模型基类（不实现 Serializable：子类 ExamErrData 是 Parcelable，两者同时存在会让 putExtra 产生歧义）
 */
public class BaseData {
}
