package com.ralbedor.util.dialog;

// SKELETON
public class AgreementDialog {
}
