package com.evtanix.beauty.enumerate;

/**
 * 美型参数定义
 */
public enum EnumFaceReshapeParam {

  //瘦脸角度
  FACE_ANGLE(0),
  //瘦脸
  FACE_SMALL(1),
  //脸宽
  FACE_WIDTH(2),
  //脸长
  FACE_LONG(3),
  //瘦脸形状
  FACE_SHAPE(4),
  //瓜子脸
  FACE_LIFT(5),
  //小V脸
  FACE_V(6),
  //下巴
  FACE_CHIN(7),
  //额头
  FOREHEAD(8),
  //眉毛粗细
  BROW_THICK(9),
  //眉毛高度
  BROW_HEIGHT(10),
  //眉形状
  BROW_SHAPE(11),
  //眉毛角度
  BROW_ANGLE(12),
  //眼睛大小
  EYE_SCALE(13),
  //眼睛宽度
  EYE_WIDTH(14),
  //眼睛高度
  EYE_HEIGHT(15),
  //眼睛角度
  EYE_ANGLE(16),
  //眼睛间距
  EYE_SPACE(17),
  //鼻子大小
  NOSE_SMALL(18),
  //鼻子宽度
  NOSE_WIDTH(19),
  //鼻子长度
  NOSE_LONG(20),
  //鼻子高度
  NOSE_HEIGHT(21),
  //鼻尖
  NOSE_APEX(22),
  //嘴巴大小
  MOUTH_SCALE(23),
  //嘴巴宽度
  MOUTH_WIDTH(24),
  //嘴巴高度
  MOUTH_HEIGHT(25),
  //微笑嘴角
  MOUTH_CORNER(26),
  PHIL_SIZE(27)
  ;

  /**
   * Values run 0 to 27 and equal declaration order. A constant inserted mid-list does not shift
   * the numbers of those after it; each is set explicitly.
   */
  private int value;

  EnumFaceReshapeParam(int value) {
    this.value = value;
  }

  public int getValue() {
    return this.value;
  }
}
