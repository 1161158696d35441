package com.garvalor.g3.domain.da;

/**
 * 健康档案 record part 2; nothing of it is exchanged with the platform yet.
 */
public class PoDaDaGrda2 {
}
